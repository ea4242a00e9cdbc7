/*
 * Copies the four identifying fields from an account, so a quote can name its source and
 * destination without carrying the account's card or cash flags.
 */
package com.tallatia.mobile.services.network.v1.entity;

import java.io.Serializable;

/**
 * One side of a transfer: an account by its id, or the wallet by its number.
 */
public class TransferAccountRepresentation implements Serializable {
    private Long id;
    private String walletNumber;
    private String accountType;
    private String displayName;

    /**
     * Makes a snapshot: later setter calls on the account do not reach this copy.
     */
    public TransferAccountRepresentation(AccountRepresentation accountRepresentation) {
        this.id = accountRepresentation.getId();
        this.walletNumber = accountRepresentation.getWalletNumber();
        this.accountType = accountRepresentation.getAccountType();
        this.displayName = accountRepresentation.getDisplayName();
    }

    public String getDisplayName() {
        return displayName;
    }
}
