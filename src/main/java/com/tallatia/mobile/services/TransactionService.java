/*
 * Fetches pages of transactions through the signed adapter and holds the last successful response
 * for each distinct combination of paging and filter flags. reInitializeService rebuilds the
 * network interface after the settings change and leaves the held pages in place. cacheFirst in
 * BaseService chooses between a held page and a new request.
 */
package com.tallatia.mobile.services;

import com.tallatia.mobile.services.network.v2.entity.RestReceiptResponse;
import com.tallatia.mobile.services.network.v2.service.TransactionNetworkService;
import com.tallatia.mobile.utils.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The service which loads the user's transactions in batches via the platform, holding the last
 * response of each batch.
 *
 */
@Singleton
public class TransactionService extends BaseService {
    /**
     * Gains one entry for each distinct parameter set and is never cleared in this class.
     */
    private final Map<String, RestReceiptResponse> cache = new HashMap<String, RestReceiptResponse>();
    private TransactionNetworkService transactionNetworkService;

    @Inject
    public TransactionService(final ConfigUtil configUtil, final ConfigService configService) {
        super(configUtil, configService);
        reInitializeService();
    }

    @Override
    public void reInitializeService() {
        transactionNetworkService = createOAuthRestAdapter().create(TransactionNetworkService.class);
    }

    /**
     * This method is used to load one batch of transactions, newest first.
     *
     * @param allowCache true to answer with the held response of the same batch, when there is one
     * @param offset number of transactions to skip
     * @param limit largest number of transactions in the batch
     * @param cardTransactions true to include the card accounts' transactions
     * @param walletTransactions true to include the wallet's transactions
     * @param cb
     */
    public void loadTransactions(final boolean allowCache, final int offset, final int limit, final boolean cardTransactions,
                                 final boolean walletTransactions, final CacheableCallback<RestReceiptResponse> cb) {
        // All four parameters make up the key, so different pages or filters never share an entry.
        // For example, offset 20, limit 10, cards on and wallet off give "20/10/true/false".
        String key = offset + "/" + limit + "/" + cardTransactions + "/" + walletTransactions;
        Callback<RestReceiptResponse> callback = cacheFirst(cache, key, allowCache, cb);
        // Null means cb has already received the held page.
        if (callback != null) {
            transactionNetworkService.getTransactions(offset, limit, cardTransactions, walletTransactions, callback);
        }
    }
}
