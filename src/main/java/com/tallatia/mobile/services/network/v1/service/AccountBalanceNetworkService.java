package com.tallatia.mobile.services.network.v1.service;

import com.tallatia.mobile.services.Callback;
import com.tallatia.mobile.services.network.v1.entity.RestAccountBalanceResponse;

import retrofit.http.GET;

/**
 * This {@link AccountBalanceNetworkService} provides the balances of the
 * user's wallet and accounts via a Retrofit interface.
 *
 */
public interface AccountBalanceNetworkService {
    /**
     * Asynchronous network to get the balances of the wallet and of each account.
     *
     * @param cb
     *         - asynchronous callback to asynchronously process the balances.
     */
    @GET("/v1/accounts/balances")
    public void getAccountBalances(Callback<RestAccountBalanceResponse> cb);
}
