/*
 * Gives list fragments their injected fields from the application's object graph.
 */
package com.tallatia.mobile.dagger;

import android.app.Activity;
import android.support.v4.app.ListFragment;

/**
 * A list fragment that injects itself from the application's graph when it is attached, before
 * onCreate uses its fields.
 */
public abstract class BaseListFragment extends ListFragment {

    @Override
    public void onAttach(Activity activity) {
        // The application is reachable from the activity as soon as it is attached.
        super.onAttach(activity);
        ((MobileApplication) activity.getApplication()).inject(this);
    }
}
