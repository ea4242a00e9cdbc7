/*
 * Drives the push opt-in. askToEnablePush shows PushDialogFragment, and the activity's
 * YesNoListener answer comes back into askToEnablePushOnYes or askToEnablePushOnNo, which save the
 * outcome with setPushEnabled. setUp must run before askToEnablePushOnYes, because registration
 * uses the messaging client that setUp stores. The activity passed in must be a FragmentActivity,
 * since dialogs are shown through its support fragment manager.
 */
package com.tallatia.mobile.services;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.tallatia.mobile.dialogs.ErrorDialogFragment;
import com.tallatia.mobile.dialogs.PushDialogFragment;
import com.tallatia.mobile.utils.ConfigUtil;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Asks the user to enable push notifications and registers the app with the push provider.
 */
@Singleton
public class PushService {
    private final ConfigUtil configUtil;
    private final ConfigService configService;
    /**
     * Null until setUp assigns it.
     */
    private GoogleCloudMessaging gcm;

    @Inject
    public PushService(final ConfigUtil configUtil, final ConfigService configService) {
        this.configUtil = configUtil;
        this.configService = configService;
    }

    public void setUp(final Activity activity) {
        gcm = GoogleCloudMessaging.getInstance(activity);
    }

    /**
     * Shows the yes/no question when the platform allows push and it is not enabled yet. The answer
     * goes to the activity, a {@link PushDialogFragment.YesNoListener}.
     */
    public void askToEnablePush(final Activity activity) {
        // Asks only when the platform allows push and push is not already enabled.
        if (configService.isPushAllowed() && !configService.isPushEnabled()) {
            new PushDialogFragment().show(((FragmentActivity) activity).getSupportFragmentManager(), "pushDialog");
        }
    }

    /**
     * Registers with the push provider off the main thread; push is marked enabled once a
     * registration id arrives, and a failure is shown in the error dialog.
     */
    public void askToEnablePushOnYes(final Activity activity) {
        new AsyncTask<Void, Void, String>() {
            // Written on the background thread and read in onPostExecute on the main thread, after
            // doInBackground has returned.
            private IOException exception;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    return gcm.register(configUtil.getPushSenderId());
                } catch (IOException e) {
                    exception = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String id) {
                // A null id means registration did not succeed. The error dialog is skipped when
                // the activity is finishing, so nothing is shown on an activity that is closing.
                if (id != null) {
                    configService.setPushEnabled(true);
                } else if (!activity.isFinishing()) {
                    ErrorDialogFragment.newInstance(exception.getMessage())
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), "errorDialog");
                }
            }
        }.execute();
    }

    /**
     * Stores false without contacting the push provider.
     */
    public void askToEnablePushOnNo(final Activity activity) {
        configService.setPushEnabled(false);
    }
}
