package com.tallatia.mobile;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatia.mobile.activities.OverviewActivity;
import com.tallatia.mobile.activities.OverviewActivityTest;

import org.junit.Test;

/**
 * Starts the app as a user would: the platform stand-in with its sample data, then the manifest's
 * launcher under Robolectric, followed to the overview, whose screen is printed.
 * Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends StandInTestBase {

    @Test
    public void start() throws Exception {
        final OverviewActivity overview = launch();
        // Both fragments idle after a non-cached answer (or an error), whatever the number of rows.
        OverviewActivityTest.waitIdle(overview);
        StringBuilder screen = new StringBuilder("\n== " + overview.getTitle() + " ==\n");
        print(screen, overview, R.id.accountBalancesHeadline, R.id.balancesFragment, R.id.amount, R.id.description);
        print(screen, overview, R.id.recentTransactionsHeadline, R.id.transactionsFragment, R.id.description, R.id.date, R.id.amount);
        System.out.println(screen);
    }

    private static void print(StringBuilder screen, OverviewActivity overview, int headlineId, int fragmentId, int... textIds) {
        screen.append("\n").append(((TextView) overview.findViewById(headlineId)).getText()).append("\n");
        ListView list = list(overview, fragmentId);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            screen.append("  ");
            for (int textId : textIds) {
                TextView text = (TextView) row.findViewById(textId);
                if (text != null && text.getVisibility() == View.VISIBLE) {
                    screen.append(String.format("%-28s", text.getText()));
                }
            }
            screen.append("\n");
        }
    }
}
