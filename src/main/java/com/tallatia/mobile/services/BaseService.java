/*
 * Gives each platform service a Retrofit adapter that signs every request with the token and
 * secret from ConfigService, plus a shared cache-or-fetch helper. Subclasses call
 * createOAuthRestAdapter from reInitializeService and call reInitializeService in their own
 * constructors. cacheFirst returns null after answering from the map; otherwise it returns a
 * callback that stores the fresh response before passing it on.
 */
package com.tallatia.mobile.services;

import com.tallatia.mobile.services.network.base.entity.RestResponse;
import com.tallatia.mobile.utils.ConfigUtil;

import java.util.Map;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base of the services that talk to the platform with the user's token and secret.
 */
public abstract class BaseService {
    public static final String TOKEN_HEADER = "X-Auth-Token";
    public static final String SECRET_HEADER = "X-Auth-Secret";

    /**
     * Shared with subclasses. It is read when the adapter is built, for the URL, and again on
     * every request, for the credentials.
     */
    protected final ConfigService configService;

    /**
     * The settings reach the services through configService, which the application fills from
     * configUtil.
     */
    public BaseService(final ConfigUtil configUtil, final ConfigService configService) {
        this.configService = configService;
    }

    /**
     * Builds an adapter on the current web service URL; the token and secret are read again for
     * every request.
     */
    protected RestAdapter createOAuthRestAdapter() {
        // The endpoint is captured once here, so a URL change only takes effect after a rebuild;
        // the header values need no rebuild.
        return new RestAdapter.Builder()
                .setEndpoint(configService.getWebServiceUrl())
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader(TOKEN_HEADER, configService.getToken());
                        request.addHeader(SECRET_HEADER, configService.getSecret());
                    }
                })
                .build();
    }

    /**
     * With allowCache and a response held under key, answers successFromCache and returns null, so
     * no request is made. Otherwise returns the callback for the request, which holds its response
     * before passing it on.
     */
    protected <T> Callback<T> cacheFirst(final Map<String, T> cache, final String key, final boolean allowCache,
                                         final CacheableCallback<T> cb) {
        // Both conditions are needed: with allowCache false, a held entry is ignored and then
        // replaced by the new response.
        if (allowCache && cache.containsKey(key)) {
            cb.successFromCache(cache.get(key));
            return null;
        }
        return new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                // Storing before passing the response on means cb already sees the updated cache.
                // Only successes are stored, so after a failure the older entry is still there.
                cache.put(key, t);
                cb.success(t, response);
            }

            @Override
            public void failure(RetrofitError error, RestResponse errorResponse) {
                cb.failure(error, errorResponse);
            }
        };
    }

    /**
     * Must be called if network request parameters have changed
     */
    public abstract void reInitializeService();
}
