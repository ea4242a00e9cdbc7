package com.tallatia.mobile.services.network.v2.service;

import com.tallatia.mobile.services.Callback;
import com.tallatia.mobile.services.network.v2.entity.RestReceiptResponse;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * This {@link TransactionNetworkService} provides the user's transactions,
 * newest first, as receipts via a Retrofit interface.
 *
 */
public interface TransactionNetworkService {
    /**
     * Asynchronous network to get one batch of transactions.
     *
     * @param offset
     *         - number of transactions to skip.
     * @param limit
     *         - largest number of transactions in the batch.
     * @param card
     *         - true to include the transactions of card accounts.
     * @param wallet
     *         - true to include the transactions of the wallet; with neither
     *         card nor wallet, all transactions are included.
     * @param cb
     *         - asynchronous callback to asynchronously process the receipts.
     */
    @GET("/v2/transactions")
    public void getTransactions(@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("card") Boolean card,
                                @Query("wallet") Boolean wallet, Callback<RestReceiptResponse> cb);
}
