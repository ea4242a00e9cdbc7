/*
 * Carries a money value between the app and the platform. It is Serializable, as are the transfer
 * entities that contain it.
 */
package com.tallatia.mobile.services.network.base.entity;

import java.io.Serializable;

/**
 * An amount in minor units of a currency, with the text that the server formats for it.
 */
public class MoneyRepresentation implements Serializable {
    private String currencyCode;
    /**
     * Only a setter is exposed for the raw amount; reading goes through the formatted amountStr.
     */
    private Long amount;
    private String amountStr;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public String getAmountStr() {
        return amountStr;
    }
}
