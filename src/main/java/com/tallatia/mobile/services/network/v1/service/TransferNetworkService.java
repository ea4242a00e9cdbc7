package com.tallatia.mobile.services.network.v1.service;

import com.tallatia.mobile.services.Callback;
import com.tallatia.mobile.services.network.v1.entity.RestFxAssessmentResponse;
import com.tallatia.mobile.services.network.v1.entity.RestTransferRequestDetailsResponse;
import com.tallatia.mobile.services.network.v1.entity.RestTransferRequestResponse;
import com.tallatia.mobile.services.network.v1.entity.RestTransferResponseResponse;
import com.tallatia.mobile.services.network.v1.entity.TransferRequestRepresentation;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * This {@link TransferNetworkService} provides the ability to create, update,
 * and process quote requests along with fetching the associated details and
 * fx-rate information. These operations are done via a Retrofit interface.
 *
 */
public interface TransferNetworkService {
    /**
     * Asynchronous network to create a quote request.
     *
     * @param transferRequestRepresentation
     *         - the quote request parameters.
     * @param cb
     *         - asynchronous callback to asynchronously process the resulting
     *         representation of the quote request.
     */
    @POST("/v1/transfers/quotes")
    public void createQuote(@Body TransferRequestRepresentation transferRequestRepresentation, Callback<RestTransferRequestResponse> cb);

    /**
     * Asynchronous network to update a quote request.
     *
     * @param id
     *         - ID of quote request to update.
     * @param updateContext
     * @param transferRequestRepresentation
     *         - quote request parameters to update.
     * @param cb
     *         - asynchronous callback to asynchronously process the resulting
     *         representation of the updated quote request.
     */
    @PUT("/v1/transfers/quotes/{id}")
    public void updateQuote(@Path("id") Long id, @Query("updateContext") Boolean updateContext,
                            @Body TransferRequestRepresentation transferRequestRepresentation, Callback<RestTransferRequestResponse> cb);

    /**
     * Asynchronous network to get the details for a particular quote request.
     *
     * @param id
     *         - ID of the quote request.
     * @param cb
     *         - asynchronous callback to asynchronously process the resulting
     *         representation of the quote request details.
     */
    @GET("/v1/transfers/quotes/{id}/details")
    public void getQuoteDetails(@Path("id") Long id, Callback<RestTransferRequestDetailsResponse> cb);

    /**
     * Asynchronous network to get the FX rate information for a particular quote request.
     *
     * @param id
     *         - ID of the quote request.
     * @param cb
     *         - asynchronous callback to asynchronously process the resulting
     *         representation of the FX rate information.
     */
    @GET("/v1/transfers/quotes/{id}/fx")
    public void getQuoteFX(@Path("id") Long id, Callback<RestFxAssessmentResponse> cb);

    /**
     * Asynchronous network to execute a createQuote request (creating a "transfer").
     *
     * @param quoteId
     *         - ID of quote to execute / use to create a transfer.
     * @param cb
     *         - asynchronous callback to asynchronously process the resulting
     *         representation of the executed quote request (create transfer).
     */
    @FormUrlEncoded
    @POST("/v1/transfers")
    public void processQuote(@Field("quoteId") Long quoteId, Callback<RestTransferResponseResponse> cb);
}
