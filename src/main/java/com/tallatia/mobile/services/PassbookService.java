/*
 * Asks the platform to issue a pass for an account through the signed adapter, then builds the URL
 * of the pass file from the returned serial number. The two steps are separate: the callback of
 * generatePass receives a RestPassbookDownloadResponse whose results carry the serial number, and
 * the caller passes that entry to generateDownloadUrl.
 */
package com.tallatia.mobile.services;

import com.tallatia.mobile.services.network.v1.entity.AccountRepresentation;
import com.tallatia.mobile.services.network.v1.entity.PassbookDownloadRepresentation;
import com.tallatia.mobile.services.network.v1.entity.RestPassbookDownloadResponse;
import com.tallatia.mobile.services.network.v1.service.PassbookNetworkService;
import com.tallatia.mobile.utils.ConfigUtil;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The service which has passes issued for card accounts via the platform.
 *
 */
@Singleton
public class PassbookService extends BaseService {
    private PassbookNetworkService passbookNetworkService;

    @Inject
    public PassbookService(final ConfigUtil configUtil, final ConfigService configService) {
        super(configUtil, configService);
        reInitializeService();
    }

    @Override
    public void reInitializeService() {
        passbookNetworkService = createOAuthRestAdapter().create(PassbookNetworkService.class);
    }

    /**
     * This method is used to have a pass issued for an account.
     *
     * @param accountRepresentation
     * @param cb
     */
    public void generatePass(final AccountRepresentation accountRepresentation, final Callback<RestPassbookDownloadResponse> cb) {
        // Only the account's id is sent to the platform.
        passbookNetworkService.generatePass(accountRepresentation.getId(), cb);
    }

    /**
     * @return the absolute URL of the issued pass's file on the web service
     */
    public String generateDownloadUrl(final PassbookDownloadRepresentation passbookDownloadRepresentation) {
        // The base URL is read from configService at call time, not taken from the adapter. For
        // example, base URL B and serial S give B/v1/passes/S.
        return configService.getWebServiceUrl() + "/v1/passes/" + passbookDownloadRepresentation.getSerialNumber();
    }
}
