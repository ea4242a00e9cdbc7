package com.tallatia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.StandInTestBase;
import com.tallatia.mobile.activities.fragments.AccountItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class PassbookActivityTest extends StandInTestBase {

    ListView cards(PassbookActivity passbook) throws Exception {
        AccountItemFragment accounts = (AccountItemFragment) passbook.getSupportFragmentManager().findFragmentById(R.id.accountsFragment);
        waitFor(() -> !accounts.isLoadingData() && accounts.getItemCount() > 0);
        assertEquals("Visa Prepaid 4417", accounts.getAccounts().get(0).getDisplayName());
        assertEquals(2, accounts.getItemCount());
        return accounts.getListView();
    }

    Intent nextStarted() throws Exception {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void cardPassOpensInTheWalletApp() throws Exception {
        ComponentName wallet = new ComponentName("com.attidomobile.passwallet", "com.attidomobile.passwallet.Main");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addActivityIfNotPresent(wallet);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(wallet, launcher);

        PassbookActivity passbook = Robolectric.buildActivity(PassbookActivity.class).setup().get();
        ListView cards = cards(passbook);
        cards.performItemClick(null, 0, 0);
        Intent view = nextStarted();
        assertEquals("com.attidomobile.passwallet.activity.TicketDetailActivity", view.getComponent().getClassName());
        assertEquals("application/vnd.apple.pkpass", view.getType());
        assertTrue(view.getDataString().matches("http://localhost:\\d+/v1/passes/P-11-\\d+"));

        app.getConfigService().setSecret("wrong");
        cards.performItemClick(null, 1, 1);
        waitFor(() -> passbook.getSupportFragmentManager().findFragmentByTag("errorDialog") != null);
        assertEquals("Invalid credentials", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutTheWalletAppTheStoreOpensWithThePassAsReferrer() throws Exception {
        ActivityController<PassbookActivity> controller = Robolectric.buildActivity(PassbookActivity.class).setup();
        cards(controller.get()).performItemClick(null, 1, 1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Install PassWallet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        controller.recreate();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = nextStarted();
        assertTrue(store.getDataString().matches(
                "market://details\\?id=com.attidomobile.passwallet&referrer=http%3A%2F%2Flocalhost%3A\\d+%2Fv1%2Fpasses%2FP-12-\\d+"));
    }
}
