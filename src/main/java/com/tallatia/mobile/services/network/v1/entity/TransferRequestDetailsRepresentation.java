/*
 * Read-only entry of RestTransferRequestDetailsResponse. The fee is the only detail kept, as a
 * MoneyRepresentation with its formatted text.
 */
package com.tallatia.mobile.services.network.v1.entity;

import com.tallatia.mobile.services.network.base.entity.MoneyRepresentation;

import java.io.Serializable;

/**
 * What the platform tells about a quote before it is executed.
 */
public class TransferRequestDetailsRepresentation implements Serializable {
    private MoneyRepresentation fee;

    public MoneyRepresentation getFee() {
        return fee;
    }
}
