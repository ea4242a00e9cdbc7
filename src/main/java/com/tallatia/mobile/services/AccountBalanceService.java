/*
 * Fetches the balance list through a Retrofit interface and, when the caller allows it, answers
 * from a map instead. The constructor builds the network interface at once. reInitializeService
 * rebuilds it so a changed web service URL takes effect, and the map keeps its entry through the
 * rebuild. cacheFirst in BaseService chooses between the held response and a new request.
 */
package com.tallatia.mobile.services;

import com.tallatia.mobile.services.network.v1.entity.RestAccountBalanceResponse;
import com.tallatia.mobile.services.network.v1.service.AccountBalanceNetworkService;
import com.tallatia.mobile.utils.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The service which loads the balances of the wallet and the accounts via the platform, holding
 * the last response.
 *
 */
@Singleton
public class AccountBalanceService extends BaseService {
    /**
     * Only the fixed key "balances" is stored, so this holds at most the last successful response;
     * failures leave it unchanged.
     */
    private final Map<String, RestAccountBalanceResponse> cache = new HashMap<String, RestAccountBalanceResponse>();
    private AccountBalanceNetworkService accountBalanceNetworkService;

    @Inject
    public AccountBalanceService(final ConfigUtil configUtil, final ConfigService configService) {
        super(configUtil, configService);
        reInitializeService();
    }

    @Override
    public void reInitializeService() {
        accountBalanceNetworkService = createOAuthRestAdapter().create(AccountBalanceNetworkService.class);
    }

    /**
     * This method is used to load the balances.
     *
     * @param allowCache true to answer with the held response, when there is one
     * @param cb
     */
    public void loadAccountBalances(final boolean allowCache, final CacheableCallback<RestAccountBalanceResponse> cb) {
        Callback<RestAccountBalanceResponse> callback = cacheFirst(cache, "balances", allowCache, cb);
        if (callback != null) {
            accountBalanceNetworkService.getAccountBalances(callback);
        }
    }
}
