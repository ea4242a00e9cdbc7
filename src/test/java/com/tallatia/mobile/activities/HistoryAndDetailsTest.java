package com.tallatia.mobile.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.StandInTestBase;
import com.tallatia.mobile.activities.fragments.TransactionItemFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HistoryAndDetailsTest extends StandInTestBase {

    /**
     * Opens the row's details, checks its label/content rows and that Up leads to the opener.
     */
    static void detailsAndUp(ListView list, int position, Class<?> opener) throws Exception {
        String description = row(list, position, R.id.description);
        list.performItemClick(null, position, position);
        TransactionDetailsActivity details = follow((android.app.Activity) list.getContext());
        ListView rows = (ListView) details.findViewById(R.id.detailsListView);
        assertEquals("Description", row(rows, 1, android.R.id.text1));
        assertEquals(description, row(rows, 1, android.R.id.text2));

        // Up (onSupportNavigateUp) goes to this intent; Robolectric does not carry navigateUpTo out.
        Intent up = details.getSupportParentActivityIntent();
        assertEquals(opener.getName(), up.getComponent().getClassName());
    }

    @Test
    public void historyLoadsTheNextBatchAtTheEndOfTheList() throws Exception {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TransactionItemFragment transactions = (TransactionItemFragment) history.getSupportFragmentManager().findFragmentById(R.id.transactionsFragment);
        waitFor(() -> transactions.getItemCount() == 10);

        ListView list = list(history, R.id.transactionsFragment);
        list.setSelection(9);
        waitFor(() -> transactions.getItemCount() == 12 && !transactions.isLoadingData());
        assertEquals("Pharmacy Central", row(list, 11, R.id.description));
        list.setSelection(11);
        waitFor(() -> !transactions.isLoadingData());
        assertEquals(12, transactions.getItemCount());

        detailsAndUp(list, 11, HistoryActivity.class);
    }

    @Test
    public void refusedNextBatchShowsOneErrorAndIsNotRequestedAgain() throws Exception {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        TransactionItemFragment transactions = (TransactionItemFragment) history.getSupportFragmentManager().findFragmentById(R.id.transactionsFragment);
        waitFor(() -> transactions.getItemCount() == 10);

        app.getConfigService().setToken("wrong");
        list(history, R.id.transactionsFragment).setSelection(9);
        waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty());
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(10, transactions.getItemCount());
    }

    @Test
    public void overviewTransactionOpensItsDetails() throws Exception {
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        waitFor(() -> list(overview, R.id.transactionsFragment).getAdapter().getCount() == 5);
        detailsAndUp(list(overview, R.id.transactionsFragment), 0, OverviewActivity.class);
    }
}
