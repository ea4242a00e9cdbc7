/*
 * Carries one account from the platform, or a wallet row the app builds through the setters. Only
 * the wallet number, type, display name and the two cash flags can be set, so those are the fields
 * an app-made row fills; the others come only from the server. TransferAccountRepresentation
 * copies the id, wallet number, type and display name from it.
 */
package com.tallatia.mobile.services.network.v1.entity;

import java.io.Serializable;

/**
 * One account of the user: a card or a bank account. The wallet row is made by the app and has no id.
 */
public class AccountRepresentation implements Serializable {
    /**
     * Boxed, so a missing id is null rather than 0; this is the value generatePass sends.
     */
    private Long id;
    private String walletNumber;
    /**
     * "CARD", "BANK", or "WALLET" for the wallet row.
     */
    private String accountType;
    private String displayName;
    private String currencyCode;
    /**
     * The card's scheme, such as "VISA"; set for prepaid cards only.
     */
    private String cardType;
    private boolean prepaidCard;
    private boolean virtualCard;
    private boolean allowAddCash;
    private boolean allowCashOut;

    public Long getId() {
        return id;
    }

    public String getWalletNumber() {
        return walletNumber;
    }

    public void setWalletNumber(String walletNumber) {
        this.walletNumber = walletNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCardType() {
        return cardType;
    }

    public boolean isPrepaidCard() {
        return prepaidCard;
    }

    public boolean getIsVirtualCard() {
        return virtualCard;
    }

    /**
     * allowAddCash and allowCashOut are plain booleans, so a reply that omits them reads as false.
     */
    public boolean isAllowAddCash() {
        return allowAddCash;
    }

    public void setAllowAddCash(boolean allowAddCash) {
        this.allowAddCash = allowAddCash;
    }

    public boolean isAllowCashOut() {
        return allowCashOut;
    }

    public void setAllowCashOut(boolean allowCashOut) {
        this.allowCashOut = allowCashOut;
    }
}
