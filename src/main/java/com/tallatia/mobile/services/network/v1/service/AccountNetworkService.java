package com.tallatia.mobile.services.network.v1.service;

import com.tallatia.mobile.services.Callback;
import com.tallatia.mobile.services.network.v1.entity.RestAccountResponse;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * This {@link AccountNetworkService} provides the user's accounts via a
 * Retrofit interface.
 *
 */
public interface AccountNetworkService {
    /**
     * Asynchronous network to get the user's accounts.
     *
     * @param onlyCards
     *         - true to get the card accounts only.
     * @param cb
     *         - asynchronous callback to asynchronously process the accounts.
     */
    @GET("/v1/accounts")
    public void getAccounts(@Query("onlyCards") Boolean onlyCards, Callback<RestAccountResponse> cb);
}
