package com.tallatia.mobile.services.network.v1.service;

import com.tallatia.mobile.services.Callback;
import com.tallatia.mobile.services.network.v1.entity.RestPassbookDownloadResponse;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * This {@link PassbookNetworkService} provides the ability to have a pass
 * issued for a card account via a Retrofit interface.
 *
 */
public interface PassbookNetworkService {
    /**
     * Asynchronous network to issue a pass.
     *
     * @param accountId
     *         - ID of the card account that the pass shows.
     * @param cb
     *         - asynchronous callback to asynchronously process the issued pass.
     */
    @FormUrlEncoded
    @POST("/v1/passes")
    public void generatePass(@Field("accountId") Long accountId, Callback<RestPassbookDownloadResponse> cb);
}
