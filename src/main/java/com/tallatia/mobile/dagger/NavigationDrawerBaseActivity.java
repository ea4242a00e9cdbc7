/*
 * Shared setup for the drawer screens. Subclasses call the two-argument onCreate with their layout
 * instead of the usual one; it injects the ConfigService the drawer reads, sets the layout, and
 * wires the drawer fragment to the DrawerLayout. It also keeps at most one modal progress dialog.
 */
package com.tallatia.mobile.dagger;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;

import com.tallatia.mobile.R;
import com.tallatia.mobile.services.ConfigService;

import javax.inject.Inject;

/**
 * Base of the screens with the navigation drawer. The layout must hold the DrawerLayout
 * drawer_layout and the {@link NavigationDrawerFragment} navigation_drawer.
 */
public abstract class NavigationDrawerBaseActivity extends ActionBarActivity {

    /**
     * Protected, so the drawer fragment in the same package can read its flags while building its
     * list.
     */
    @Inject
    protected ConfigService configService;

    protected NavigationDrawerFragment mNavigationDrawerFragment;
    private ProgressDialog progressDialog;

    /**
     * Injects this activity, then sets the layout and the drawer up.
     */
    protected void onCreate(final Bundle savedInstanceState, final int layoutResId) {
        super.onCreate(savedInstanceState);
        ((MobileApplication) getApplication()).inject(this);
        // Injection comes first because inflating the layout creates the drawer fragment, whose
        // view creation reads configService.
        setContentView(layoutResId);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // setUp finds views in the layout, so it must run after setContentView.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    public void restoreActionBar() {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // Shows the activity's own title in the action bar.
        getSupportActionBar().setTitle(getTitle());
    }

    public void showProgressDialog(final int messageResId) {
        // Dismissing first keeps at most one dialog on screen, held in one reference.
        dismissProgressDialog();
        // No title, and the dialog is indeterminate.
        progressDialog = ProgressDialog.show(this, null, getString(messageResId), true);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that a second dismiss does nothing.
            progressDialog = null;
        }
    }
}
