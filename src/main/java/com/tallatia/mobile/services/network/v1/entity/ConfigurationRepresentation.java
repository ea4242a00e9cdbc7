/*
 * Carries five feature flags as nullable Boolean values, which ConfigService.setUp copies into
 * primitive fields. Three getters substitute a default for null: transferEnabled becomes true,
 * while pushAllowed and pushEnabled become false. passbookEnabled and cardOnly are returned as
 * stored, null included.
 */
package com.tallatia.mobile.services.network.v1.entity;

import java.io.Serializable;

/**
 * Representation of the SDK's configuration flags.
 *
 */
public class ConfigurationRepresentation implements Serializable {
    private Boolean passbookEnabled;
    private Boolean transferEnabled;
    private Boolean cardOnly;
    private Boolean pushAllowed;
    private Boolean pushEnabled;

    /**
     * No default is applied, so a null here reaches setUp unchanged.
     */
    public Boolean getPassbookEnabled() {
        return passbookEnabled;
    }

    public void setPassbookEnabled(Boolean passbookEnabled) {
        this.passbookEnabled = passbookEnabled;
    }

    public Boolean getTransferEnabled() {
        // An absent value means transfers are on, unlike the push flags, which default to off.
        return transferEnabled != null ? transferEnabled : true;
    }

    public void setTransferEnabled(Boolean transferEnabled) {
        this.transferEnabled = transferEnabled;
    }

    public Boolean getCardOnly() {
        return cardOnly;
    }

    public void setCardOnly(Boolean cardOnly) {
        this.cardOnly = cardOnly;
    }

    public Boolean getPushAllowed() {
        return pushAllowed != null ? pushAllowed : false;
    }

    public void setPushAllowed(Boolean pushAllowed) {
        this.pushAllowed = pushAllowed;
    }

    public Boolean getPushEnabled() {
        return pushEnabled != null ? pushEnabled : false;
    }

    public void setPushEnabled(Boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }
}
