/*
 * Read-only result of a currency conversion, filled by Retrofit inside RestFxAssessmentResponse.
 * The rate is kept as the server's text, not as a number.
 */
package com.tallatia.mobile.services.network.v1.entity;

import com.tallatia.mobile.services.network.base.entity.MoneyRepresentation;

/**
 * The exchange of a quote: what leaves the source, what reaches the destination, and the rate.
 */
public class FxAssessmentRepresentation {
    private MoneyRepresentation srcMoney;
    private MoneyRepresentation dstMoney;
    private String rate;

    public MoneyRepresentation getSrcMoney() {
        return srcMoney;
    }

    public MoneyRepresentation getDstMoney() {
        return dstMoney;
    }

    public String getRate() {
        return rate;
    }
}
