/*
 * A Dagger module that makes the application context injectable and declares the classes the graph
 * may inject or return from get. A class that calls inject or is fetched with get but is missing
 * from that list is rejected at runtime, so a new injected screen must be added to it.
 */
package com.tallatia.mobile.dagger;

import android.content.Context;

import com.tallatia.mobile.activities.HistoryActivity;
import com.tallatia.mobile.activities.OverviewActivity;
import com.tallatia.mobile.activities.PassbookActivity;
import com.tallatia.mobile.activities.StartActivity;
import com.tallatia.mobile.activities.TransferAccountActivity;
import com.tallatia.mobile.activities.TransferAmountActivity;
import com.tallatia.mobile.activities.fragments.AccountItemFragment;
import com.tallatia.mobile.activities.fragments.BalanceItemFragment;
import com.tallatia.mobile.activities.fragments.TransactionItemFragment;
import com.tallatia.mobile.services.ConfigService;
import com.tallatia.mobile.utils.ConfigUtil;

import dagger.Module;
import dagger.Provides;

/**
 * The app's module; injects lists every class that injects itself, and the two that the
 * application gets from the graph. The services are singletons made from their @Inject
 * constructors.
 */
@Module(injects = {
        ConfigUtil.class,
        ConfigService.class,
        StartActivity.class,
        OverviewActivity.class,
        HistoryActivity.class,
        PassbookActivity.class,
        TransferAccountActivity.class,
        TransferAmountActivity.class,
        AccountItemFragment.class,
        BalanceItemFragment.class,
        TransactionItemFragment.class
})
public class MobileModule {
    // The application that MobileApplication passes in.
    private final Context context;

    public MobileModule(final Context context) {
        this.context = context;
    }

    // Any constructor or field that asks for a Context receives this application.
    @Provides
    Context provideContext() {
        return context;
    }
}
