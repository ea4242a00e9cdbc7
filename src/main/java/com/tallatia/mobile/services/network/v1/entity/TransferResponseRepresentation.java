package com.tallatia.mobile.services.network.v1.entity;

/**
 * The transfer made by executing a quote.
 */
public class TransferResponseRepresentation {
    private Long id;
    private String status;

    public Long getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
