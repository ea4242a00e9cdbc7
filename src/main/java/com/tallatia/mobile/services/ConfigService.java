/*
 * Holds app-wide settings: five feature flags, a web service URL and a token/secret pair. setUp
 * loads all five flags at once from a ConfigurationRepresentation, and each flag can also be
 * changed alone through its setter. setUp leaves the URL and credentials untouched, so they are
 * set only through their own setters. Readers use the getters, and hasTokenAndSecret reports
 * whether both credentials are present.
 */
package com.tallatia.mobile.services;

import com.tallatia.mobile.services.network.v1.entity.ConfigurationRepresentation;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The injector keeps one shared instance, so flags set here are seen by every class that injects
 * this service.
 */
@Singleton
public class ConfigService {
    private boolean passbookEnabled;
    private boolean transferEnabled;
    private boolean cardOnly;
    private boolean pushAllowed;
    private boolean pushEnabled;

    private String webServiceUrl;
    private String token;
    private String secret;

    /**
     * Fields start as false or null until setUp or the setters run.
     */
    @Inject
    public ConfigService() {
    }

    /**
     * transferEnabled, pushAllowed and pushEnabled arrive already defaulted by their getters, but
     * passbookEnabled and cardOnly are unboxed as given, so a null there throws
     * NullPointerException.
     */
    public void setUp(ConfigurationRepresentation configurationRepresentation) {
        this.passbookEnabled = configurationRepresentation.getPassbookEnabled();
        this.transferEnabled = configurationRepresentation.getTransferEnabled();
        this.cardOnly = configurationRepresentation.getCardOnly();
        this.pushAllowed = configurationRepresentation.getPushAllowed();
        this.pushEnabled = configurationRepresentation.getPushEnabled();
    }

    public String getWebServiceUrl() {
        return webServiceUrl;
    }

    public void setWebServiceUrl(String webServiceUrl) {
        this.webServiceUrl = webServiceUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * Checks only for null, so an empty token or secret still counts as present; both must be
     * non-null for true.
     */
    public boolean hasTokenAndSecret() {
        return token != null && secret != null;
    }

    public boolean isPassbookEnabled() {
        return passbookEnabled;
    }

    public void setPassbookEnabled(boolean passbookEnabled) {
        this.passbookEnabled = passbookEnabled;
    }

    public boolean isTransferEnabled() {
        return transferEnabled;
    }

    public void setTransferEnabled(boolean transferEnabled) {
        this.transferEnabled = transferEnabled;
    }

    public boolean isCardOnly() {
        return cardOnly;
    }

    public void setCardOnly(boolean cardOnly) {
        this.cardOnly = cardOnly;
    }

    public boolean isPushAllowed() {
        return pushAllowed;
    }

    public void setPushAllowed(boolean pushAllowed) {
        this.pushAllowed = pushAllowed;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }
}
