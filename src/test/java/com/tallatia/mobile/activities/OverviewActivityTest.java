package com.tallatia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.StandInTestBase;
import com.tallatia.mobile.activities.fragments.BalanceItemFragment;
import com.tallatia.mobile.activities.fragments.TransactionItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class OverviewActivityTest extends StandInTestBase {

    public static void waitIdle(OverviewActivity overview) throws Exception {
        BalanceItemFragment balances = (BalanceItemFragment) overview.getSupportFragmentManager().findFragmentById(R.id.balancesFragment);
        TransactionItemFragment transactions = (TransactionItemFragment) overview.getSupportFragmentManager().findFragmentById(R.id.transactionsFragment);
        waitFor(() -> !balances.isLoadingData() && !transactions.isLoadingData());
    }

    @Test
    public void startShowsBalancesAndRecentTransactionsFromThePlatform() throws Exception {
        OverviewActivity overview = launch();
        waitIdle(overview);

        assertEquals("[EUR 420.50, USD 1500.00, USD 250.00, EUR 80.00, USD 3200.00, GBP 950.00]",
                rows(overview, R.id.balancesFragment, R.id.amount).toString());
        assertEquals("[Coffee Corner, Salary top-up, Book Nook Berlin, Streaming subscription, Payment from J. Doe]",
                rows(overview, R.id.transactionsFragment, R.id.description).toString());
        assertEquals("Account balances", ((TextView) overview.findViewById(R.id.accountBalancesHeadline)).getText().toString());
        assertEquals("Recent transactions", ((TextView) overview.findViewById(R.id.recentTransactionsHeadline)).getText().toString());

        // The refresh item starts a new load.
        assertTrue(overview.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh)));
        BalanceItemFragment balances = (BalanceItemFragment) overview.getSupportFragmentManager().findFragmentById(R.id.balancesFragment);
        assertTrue(balances.isLoadingData());
        waitIdle(overview);

        // A second visit shows the held rows, and still asks the platform, which now refuses.
        app.getConfigService().setToken("wrong");
        OverviewActivity second = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        waitIdle(second);
        assertEquals(6, rows(second, R.id.balancesFragment, R.id.amount).size());
        assertEquals("Invalid credentials", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
