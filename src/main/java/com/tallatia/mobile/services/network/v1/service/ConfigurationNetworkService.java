package com.tallatia.mobile.services.network.v1.service;

import com.tallatia.mobile.services.Callback;
import com.tallatia.mobile.services.network.v1.entity.RestConfigurationResponse;

import retrofit.http.GET;

/**
 * This {@link ConfigurationNetworkService} provides the platform's
 * configuration flags via a Retrofit interface.
 *
 */
public interface ConfigurationNetworkService {
    /**
     * Asynchronous network to get the configuration flags.
     *
     * @param cb
     *         - asynchronous callback to asynchronously process the flags.
     */
    @GET("/v1/configuration")
    public void getConfiguration(Callback<RestConfigurationResponse> cb);
}
