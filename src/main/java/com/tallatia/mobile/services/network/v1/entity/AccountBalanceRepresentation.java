/*
 * Describes one balance entry from the results of RestAccountBalanceResponse. It gives the entry's
 * kind and, for cards, the scheme and whether the card is virtual. It holds one
 * MoneyRepresentation per currency, so a wallet with two currencies has two entries in balances.
 */
package com.tallatia.mobile.services.network.v1.entity;

import com.tallatia.mobile.services.network.base.entity.MoneyRepresentation;

import java.util.List;

/**
 * The balances of the wallet (one per currency) or of one account.
 */
public class AccountBalanceRepresentation {
    private EAccountBalanceType type;
    /**
     * The card's scheme for CARD entries; its name is the key of the row's icon.
     */
    private ECardType subType;
    private Boolean virtualCard;
    private List<MoneyRepresentation> balances;

    public EAccountBalanceType getType() {
        return type;
    }

    public ECardType getSubType() {
        return subType;
    }

    public Boolean getVirtualCard() {
        return virtualCard;
    }

    public List<MoneyRepresentation> getBalances() {
        return balances;
    }

    public enum EAccountBalanceType {
        WALLET, CARD, BANK
    }

    public enum ECardType {
        VISA, MASTERCARD
    }
}
