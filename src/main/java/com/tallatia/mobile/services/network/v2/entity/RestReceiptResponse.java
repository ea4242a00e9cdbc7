package com.tallatia.mobile.services.network.v2.entity;

import com.tallatia.mobile.services.network.base.entity.RestResponse;

/**
 * The platform's response holding {@link ReceiptRepresentation}s.
 */
public class RestReceiptResponse extends RestResponse<ReceiptRepresentation> {
}
