/*
 * Fetches the user's accounts through a Retrofit interface and keeps the last successful response
 * separately for the all-accounts query and the cards-only query. The constructor builds the
 * network interface, and reInitializeService rebuilds it after the settings change. The held
 * responses survive that rebuild.
 */
package com.tallatia.mobile.services;

import com.tallatia.mobile.services.network.v1.entity.RestAccountResponse;
import com.tallatia.mobile.services.network.v1.service.AccountNetworkService;
import com.tallatia.mobile.utils.ConfigUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The service which loads the user's accounts via the platform, holding the last response of each
 * kind (all accounts or cards only).
 *
 */
@Singleton
public class AccountService extends BaseService {
    private final Map<String, RestAccountResponse> cache = new HashMap<String, RestAccountResponse>();
    private AccountNetworkService accountNetworkService;

    @Inject
    public AccountService(final ConfigUtil configUtil, final ConfigService configService) {
        super(configUtil, configService);
        reInitializeService();
    }

    @Override
    public void reInitializeService() {
        accountNetworkService = createOAuthRestAdapter().create(AccountNetworkService.class);
    }

    /**
     * This method is used to load the accounts.
     *
     * @param allowCache true to answer with the held response, when there is one
     * @param onlyCards true to load the card accounts only
     * @param cb
     */
    public void loadAccounts(final boolean allowCache, final boolean onlyCards, final CacheableCallback<RestAccountResponse> cb) {
        // The key is "true" or "false" from onlyCards, so a cards-only result never answers an
        // all-accounts request from the cache. A null callback means cacheFirst has already
        // answered cb from the map, so no request is sent.
        Callback<RestAccountResponse> callback = cacheFirst(cache, String.valueOf(onlyCards), allowCache, cb);
        if (callback != null) {
            accountNetworkService.getAccounts(onlyCards, callback);
        }
    }
}
