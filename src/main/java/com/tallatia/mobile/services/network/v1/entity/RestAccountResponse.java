package com.tallatia.mobile.services.network.v1.entity;

import com.tallatia.mobile.services.network.base.entity.RestResponse;

/**
 * The platform's response holding {@link AccountRepresentation}s.
 */
public class RestAccountResponse extends RestResponse<AccountRepresentation> {
}
