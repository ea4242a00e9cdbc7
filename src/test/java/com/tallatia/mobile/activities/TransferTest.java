package com.tallatia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.StandInTestBase;
import com.tallatia.mobile.activities.fragments.AccountItemFragment;
import com.tallatia.mobile.services.network.v1.entity.AccountRepresentation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransferTest extends StandInTestBase {

    static List<String> names(List<AccountRepresentation> accounts) {
        List<String> names = new ArrayList<>();
        for (AccountRepresentation account : accounts) {
            names.add(account.getDisplayName());
        }
        return names;
    }

    static AlertDialog dialog(String title) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Chooses the account at position on the account screen and then the option at index.
     */
    static TransferAccountActivity choose(int position, List<?> options, int index) throws Exception {
        TransferAccountActivity transferAccount = Robolectric.buildActivity(TransferAccountActivity.class).setup().get();
        AccountItemFragment accounts = (AccountItemFragment) transferAccount.getSupportFragmentManager().findFragmentById(R.id.accountsFragment);
        waitFor(() -> accounts.getItemCount() == 4);
        accounts.getListView().performItemClick(null, position, position);
        AlertDialog dialog = dialog("Transfer");
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            shown.add(dialog.getListView().getAdapter().getItem(i));
        }
        assertEquals(options, shown);
        shadowOf(dialog).clickOnItem(index);
        return transferAccount;
    }

    static TransferAmountActivity amount(String account, String amount) throws Exception {
        TransferAmountActivity transferAmount = follow(choose(0, Arrays.asList("Transfer to this account", "Transfer from this account"), 0));
        AccountItemFragment counterparts = (AccountItemFragment) transferAmount.getSupportFragmentManager().findFragmentById(R.id.counterpartContainer);
        assertEquals("[My account balances, Virtual Mastercard 5290, Checking 0081, UK Savings 7723]", names(counterparts.getAccounts()).toString());
        counterparts.getListView().performItemClick(null, names(counterparts.getAccounts()).indexOf(account), 0);
        ((EditText) transferAmount.findViewById(R.id.amount)).setText(amount);
        transferAmount.findViewById(R.id.continueButton).performClick();
        return transferAmount;
    }

    @Test
    public void quotedAmountIsTransferredAndShowsOnTheOverview() throws Exception {
        TransferAmountActivity transferAmount = amount("Checking 0081", "25.00");
        AlertDialog confirm = dialog("Confirm transfer");
        assertEquals("You send USD 25.00.\nThe recipient gets USD 25.00 (rate 1.0000).\nFee: USD 0.25",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView result = (TextView) transferAmount.findViewById(R.id.result);
        waitFor(() -> result.getText().toString().endsWith(": COMPLETED"));

        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        waitFor(() -> rows(overview, R.id.transactionsFragment, R.id.description).get(0)
                .equals("Transfer from Checking 0081 to Visa Prepaid 4417"));
        assertEquals("[EUR 420.50, USD 1500.00, USD 275.00, EUR 80.00, USD 3174.75, GBP 950.00]",
                rows(overview, R.id.balancesFragment, R.id.amount).toString());
    }

    @Test
    public void amountAboveTheSourcesBalanceIsRefused() throws Exception {
        amount("Virtual Mastercard 5290", "200.00");
        assertEquals("The amount exceeds the available balance", shadowOf(dialog("Error")).getMessage().toString());
    }

    @Test
    public void withoutACounterpartNoQuoteIsMade() throws Exception {
        // Only the wallet allows cash out besides the chosen card, and cardOnly leaves it out.
        app.getConfigService().setCardOnly(true);
        choose(0, Arrays.asList("Transfer to this account", "Transfer from this account"), 1);
        assertEquals("No accounts", shadowOf(dialog("Error")).getMessage().toString());
    }

    @Test
    public void suppliedListGetsOneWalletRowAndIsLeftUnchanged() throws Exception {
        AccountRepresentation checking = new AccountRepresentation();
        checking.setDisplayName("Checking 0081");
        ArrayList<AccountRepresentation> supplied = new ArrayList<>(Arrays.asList(checking));
        ActivityController<TransferAccountActivity> controller = Robolectric.buildActivity(TransferAccountActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(AccountItemFragment.newInstance(false, true, false, supplied), "supplied").commit();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.recreate();
        AccountItemFragment recreated = (AccountItemFragment) controller.get().getSupportFragmentManager().findFragmentByTag("supplied");
        assertEquals("[My account balances, Checking 0081]", names(recreated.getAccounts()).toString());
        assertEquals(1, supplied.size());
    }
}
