/*
 * Generic envelope that Retrofit fills from every platform reply. Each subclass fixes T so the
 * results deserialize into the right entity, and Callback builds one by hand to carry a failure
 * message.
 */
package com.tallatia.mobile.services.network.base.entity;

import java.util.List;

/**
 * Envelope of every platform response: the results of a request, or the message of its error.
 */
public class RestResponse<T> {
    private List<T> results;
    /**
     * The server's localized message, shown to the user when a request fails.
     */
    private String i18nMessage;

    public List<T> getResults() {
        return results;
    }

    public String getI18nMessage() {
        return i18nMessage;
    }

    public void setI18nMessage(String i18nMessage) {
        this.i18nMessage = i18nMessage;
    }
}
