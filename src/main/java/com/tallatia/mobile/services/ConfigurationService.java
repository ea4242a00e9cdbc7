/*
 * Fetches the platform configuration through the signed adapter and hands the caller's callback
 * straight to Retrofit, so, unlike the other services, it holds nothing between calls. The
 * constructor builds the network interface, and reInitializeService rebuilds it.
 */
package com.tallatia.mobile.services;

import com.tallatia.mobile.services.network.v1.entity.RestConfigurationResponse;
import com.tallatia.mobile.services.network.v1.service.ConfigurationNetworkService;
import com.tallatia.mobile.utils.ConfigUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The service which loads the platform's configuration flags; the caller hands them to
 * {@link ConfigService#setUp}.
 *
 */
@Singleton
public class ConfigurationService extends BaseService {
    private ConfigurationNetworkService configurationNetworkService;

    @Inject
    public ConfigurationService(final ConfigUtil configUtil, final ConfigService configService) {
        super(configUtil, configService);
        reInitializeService();
    }

    @Override
    public void reInitializeService() {
        configurationNetworkService = createOAuthRestAdapter().create(ConfigurationNetworkService.class);
    }

    /**
     * Every call sends a request; cb receives either the response or the failure as parsed by
     * Callback.
     */
    public void loadConfiguration(final Callback<RestConfigurationResponse> cb) {
        configurationNetworkService.getConfiguration(cb);
    }
}
