/*
 * Turns Retrofit's single-argument failure into the two-argument form that service callers
 * implement, so callers always receive a non-null RestResponse that has a message.
 */
package com.tallatia.mobile.services;

import com.tallatia.mobile.services.network.base.entity.RestResponse;

import retrofit.RetrofitError;

/**
 * Retrofit callback that hands every failure on with the platform's error response. A failure
 * without a readable body still gets a response whose i18nMessage tells what went wrong.
 */
public abstract class Callback<T> implements retrofit.Callback<T> {

    public abstract void failure(RetrofitError error, RestResponse errorResponse);

    @Override
    public void failure(RetrofitError error) {
        RestResponse errorResponse = null;
        // Only errors that came with an HTTP response have a body to parse; network errors skip
        // this step.
        if (error.getResponse() != null) {
            try {
                errorResponse = (RestResponse) error.getBodyAs(RestResponse.class);
            } catch (RuntimeException e) {
                // the body is no platform response; the error's own message is used below
            }
        }
        // A parsed body without i18nMessage is replaced as well. The message then falls back to
        // the error's own text, or to its kind name, such as NETWORK, when that text is null.
        if (errorResponse == null || errorResponse.getI18nMessage() == null) {
            errorResponse = new RestResponse();
            errorResponse.setI18nMessage(error.getMessage() != null ? error.getMessage() : error.getKind().name());
        }
        failure(error, errorResponse);
    }
}
