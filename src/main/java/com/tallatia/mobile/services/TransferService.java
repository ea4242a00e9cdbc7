package com.tallatia.mobile.services;

import com.tallatia.mobile.services.network.v1.entity.RestFxAssessmentResponse;
import com.tallatia.mobile.services.network.v1.entity.RestTransferRequestDetailsResponse;
import com.tallatia.mobile.services.network.v1.entity.RestTransferRequestResponse;
import com.tallatia.mobile.services.network.v1.entity.RestTransferResponseResponse;
import com.tallatia.mobile.services.network.v1.entity.TransferRequestRepresentation;
import com.tallatia.mobile.services.network.v1.service.TransferNetworkService;
import com.tallatia.mobile.utils.ConfigUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The service which is used to make, update, and perform transfer (quote)
 * requests via the platform.
 *
 */
@Singleton
public class TransferService extends BaseService {
    private TransferNetworkService transferNetworkService;

    @Inject
    public TransferService(final ConfigUtil configUtil, final ConfigService configService) {
        super(configUtil, configService);

        // Built once here; requests keep using this adapter until reInitializeService replaces it.
        transferNetworkService = createOAuthRestAdapter().create(TransferNetworkService.class);
    }

    /**
     * Must be called if network request parameters have changed
     */
    @Override
    public void reInitializeService() {
        // Calls already in flight keep the previous instance; only calls made afterwards use the
        // new one.
        transferNetworkService = createOAuthRestAdapter().create(TransferNetworkService.class);
    }

    /**
     * This method is used to make a quote request via the platform.
     *
     * @param transferRequestRepresentation
     * @param cb
     */
    public void createQuote(final TransferRequestRepresentation transferRequestRepresentation, final Callback<RestTransferRequestResponse> cb) {
        // Returns at once; the result or error arrives through cb.
        transferNetworkService.createQuote(transferRequestRepresentation, cb);
    }

    /**
     * This method is used to update a quote request via the platform.
     *
     * @param transferRequestRepresentation
     * @param updateContext
     * @param cb
     */
    public void updateQuote(final TransferRequestRepresentation transferRequestRepresentation, final boolean updateContext,
                            final Callback<RestTransferRequestResponse> cb) {
        // The quote ID goes into the path while the whole representation is also sent as the body,
        // so the ID must be set before calling.
        transferNetworkService.updateQuote(transferRequestRepresentation.getId(), updateContext, transferRequestRepresentation, cb);
    }

    /**
     * This method is used to request the details for a particular quote request via the platform.
     *
     * @param transferRequestRepresentation
     * @param cb
     */
    public void loadDetails(final TransferRequestRepresentation transferRequestRepresentation, final Callback<RestTransferRequestDetailsResponse> cb) {
        // Only the ID of the representation is sent.
        transferNetworkService.getQuoteDetails(transferRequestRepresentation.getId(), cb);
    }

    /**
     * This method is used to request the FX rates for a particular quote request via the platform.
     *
     * @param transferRequestRepresentation
     * @param cb
     */
    public void loadFx(final TransferRequestRepresentation transferRequestRepresentation,
                       final Callback<RestFxAssessmentResponse> cb) {
        transferNetworkService.getQuoteFX(transferRequestRepresentation.getId(), cb);
    }

    /**
     * This method is used to execute a quote request via the platform.
     *
     * @param transferRequestRepresentation
     * @param cb
     */
    public void execute(final TransferRequestRepresentation transferRequestRepresentation, final Callback<RestTransferResponseResponse> cb) {
        // Sends just the ID, as the form field quoteId; changes to other fields of the
        // representation are not sent by this call.
        transferNetworkService.processQuote(transferRequestRepresentation.getId(), cb);
    }
}
