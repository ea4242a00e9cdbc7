/*
 * Read-only entry of RestPassbookDownloadResponse; PassbookService.generateDownloadUrl appends its
 * serial number to the pass path.
 */
package com.tallatia.mobile.services.network.v1.entity;

/**
 * A pass issued for an account; its serial number names the pass file on the web service.
 */
public class PassbookDownloadRepresentation {
    private String serialNumber;

    public String getSerialNumber() {
        return serialNumber;
    }
}
