/*
 * The app fills it through setters with the direction, the amount and two
 * TransferAccountRepresentation snapshots. id has no setter, so only an instance read from a
 * platform reply carries one.
 */
package com.tallatia.mobile.services.network.v1.entity;

import com.tallatia.mobile.services.network.base.entity.MoneyRepresentation;

import java.io.Serializable;

/**
 * A quote: the money to move between a source and a destination account. The id is set by the
 * platform when the quote is created.
 */
public class TransferRequestRepresentation implements Serializable {
    /**
     * Boxed, so a quote that has not been created yet reads null.
     */
    private Long id;
    private ETransferDirection transferDirection;
    private MoneyRepresentation money;
    /**
     * srcAcct and dstAcct are copies made from AccountRepresentation, so editing that account
     * afterwards leaves the quote unchanged.
     */
    private TransferAccountRepresentation srcAcct;
    private TransferAccountRepresentation dstAcct;

    public Long getId() {
        return id;
    }

    public ETransferDirection getTransferDirection() {
        return transferDirection;
    }

    public void setTransferDirection(ETransferDirection transferDirection) {
        this.transferDirection = transferDirection;
    }

    public MoneyRepresentation getMoney() {
        return money;
    }

    public void setMoney(MoneyRepresentation money) {
        this.money = money;
    }

    public TransferAccountRepresentation getSrcAcct() {
        return srcAcct;
    }

    public void setSrcAcct(TransferAccountRepresentation srcAcct) {
        this.srcAcct = srcAcct;
    }

    public TransferAccountRepresentation getDstAcct() {
        return dstAcct;
    }

    public void setDstAcct(TransferAccountRepresentation dstAcct) {
        this.dstAcct = dstAcct;
    }

    public enum ETransferDirection {
        TRANSFER_OUT, TRANSFER_IN
    }
}
