/*
 * Lets the user pick one of their accounts and a transfer direction, then requests a quote and its
 * details from the transfer service before opening the amount screen. The embedded account list
 * fragment does the loading. This activity starts loads through refreshData and learns they have
 * ended through the listener callbacks, which switch the refresh indicator off through
 * checkForLoading. Picking an account stores it and shows a direction dialog. The chosen option
 * leads to startTransfer, which builds a zero-amount request, filters counterpart accounts, and
 * chains createQuote and then loadDetails before starting TransferAmountActivity. The selected
 * account is kept in instance state, so a dialog answer after the activity is recreated still
 * finds it.
 */
package com.tallatia.mobile.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.tallatia.mobile.R;
import com.tallatia.mobile.activities.fragments.AccountItemFragment;
import com.tallatia.mobile.dagger.NavigationDrawerBaseActivity;
import com.tallatia.mobile.dialogs.ErrorDialogFragment;
import com.tallatia.mobile.dialogs.TransferMethodDialogFragment;
import com.tallatia.mobile.services.Callback;
import com.tallatia.mobile.services.TransferService;
import com.tallatia.mobile.services.network.base.entity.MoneyRepresentation;
import com.tallatia.mobile.services.network.base.entity.RestResponse;
import com.tallatia.mobile.services.network.v1.entity.AccountRepresentation;
import com.tallatia.mobile.services.network.v1.entity.RestTransferRequestDetailsResponse;
import com.tallatia.mobile.services.network.v1.entity.RestTransferRequestResponse;
import com.tallatia.mobile.services.network.v1.entity.TransferAccountRepresentation;
import com.tallatia.mobile.services.network.v1.entity.TransferRequestDetailsRepresentation;
import com.tallatia.mobile.services.network.v1.entity.TransferRequestRepresentation;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TransferAccountActivity extends NavigationDrawerBaseActivity
        implements AccountItemFragment.OnAccountInteractionListener, TransferMethodDialogFragment.OptionSelectListener {
    private AccountItemFragment accountItemFragment;
    /**
     * Set true on every start and passed to the fragment's loadData. It is cleared once loading
     * has ended, so only the first refresh after each start is a first load.
     */
    private boolean firstLoad;
    /**
     * Written in onAccountSelected and read in onOptionSelected after the dialog answers. It is
     * null until an account has been picked.
     */
    private AccountRepresentation selectedAccountRepresentation;

    /**
     * Lazy, so the service is only obtained when get() is first called in startTransfer.
     */
    @Inject
    protected Lazy<TransferService> transferService;

    /**
     * Null until onCreateOptionsMenu runs; setRefreshActionButtonState checks for that.
     */
    private Menu optionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_transfer_account);

        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            selectedAccountRepresentation = (AccountRepresentation) savedInstanceState.getSerializable("selectedAccountRepresentation");
        }

        accountItemFragment = (AccountItemFragment) getSupportFragmentManager().findFragmentById(R.id.accountsFragment);
        // The list shown hides the wallet. filterAccounts asks for the accounts with the wallet
        // added, so the wallet can still be a counterpart.
        accountItemFragment.setIncludeWallet(false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("selectedAccountRepresentation", selectedAccountRepresentation);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start resets the first-load flag and reloads, so returning from the amount screen
        // also refreshes the list.
        firstLoad = true;
        refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        // While the drawer is open the overview menu is not inflated, so no refresh item exists
        // for the indicator to update.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.overview, menu);
            restoreActionBar();
            // The load started in onStart may already be running before the menu exists, so the
            // indicator is synced here.
            setRefreshActionButtonState(isRefreshing());
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refreshData();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * On Honeycomb and later the refresh item is swapped for a progress action view. On older
     * releases the item is disabled instead, and the layout's progress bar is shown or hidden.
     */
    private void setRefreshActionButtonState(final boolean refreshing) {
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu.findItem(R.id.action_refresh);
            if (refreshItem != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    if (refreshing) {
                        refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
                    } else {
                        refreshItem.setActionView(null);
                    }
                } else {
                    refreshItem.setEnabled(!refreshing);
                }
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar);
            if (refreshing) {
                pb.setVisibility(View.VISIBLE);
            } else {
                pb.setVisibility(View.GONE);
            }
        }
    }

    private void refreshData() {
        // Prevents a second load while one is running, for example after repeated taps on refresh.
        if (!isRefreshing()) {
            setRefreshActionButtonState(true);
            accountItemFragment.loadData(firstLoad);
        }
    }

    private boolean isRefreshing() {
        return accountItemFragment.isLoadingData();
    }

    /**
     * Runs when a load reports back. If the fragment still reports loading, the indicator stays
     * on.
     */
    private void checkForLoading() {
        if (!isRefreshing()) {
            firstLoad = false;
            setRefreshActionButtonState(false);
        }
    }

    @Override
    public void onAccountSelected(AccountRepresentation accountRepresentation) {
        // The list can end up empty if the account allows neither cash out nor add cash; the
        // dialog is shown anyway.
        ArrayList<String> options = new ArrayList<>(3);
        if (accountRepresentation.isAllowCashOut()) {
            options.add(getString(R.string.transfer_to));
        }
        if (accountRepresentation.isAllowAddCash()) {
            options.add(getString(R.string.transfer_from));
        }
        selectedAccountRepresentation = accountRepresentation;
        TransferMethodDialogFragment transferMethodDialogFragment = TransferMethodDialogFragment.newInstance(options);
        transferMethodDialogFragment.show(getSupportFragmentManager(), "transferMethodDialog");
    }

    /**
     * For TRANSFER_OUT the chosen account becomes the destination and the counterpart the source.
     * For TRANSFER_IN it is the reverse.
     */
    private void startTransfer(AccountRepresentation accountRepresentation, final TransferRequestRepresentation.ETransferDirection direction) {
        TransferRequestRepresentation transferRequestRepresentation = new TransferRequestRepresentation();
        transferRequestRepresentation.setTransferDirection(direction);
        transferRequestRepresentation.setMoney(new MoneyRepresentation());
        transferRequestRepresentation.getMoney().setCurrencyCode(accountRepresentation.getCurrencyCode());
        // The quote is requested with amount 0 in the chosen account's currency.
        transferRequestRepresentation.getMoney().setAmount(0L);
        if (direction.equals(TransferRequestRepresentation.ETransferDirection.TRANSFER_OUT)) {
            transferRequestRepresentation.setDstAcct(new TransferAccountRepresentation(accountRepresentation));
        } else {
            transferRequestRepresentation.setSrcAcct(new TransferAccountRepresentation(accountRepresentation));
        }

        final ArrayList<AccountRepresentation> filteredAccounts = filterAccounts(accountRepresentation, direction);

        // With no possible counterpart an error is shown and no service call is made.
        if (filteredAccounts.isEmpty()) {
            showErrorMessage(getString(R.string.no_accounts));
        } else {
            if (filteredAccounts.size() == 1) { // only one candidate account, preselect it
                if (direction.equals(TransferRequestRepresentation.ETransferDirection.TRANSFER_OUT)) {
                    transferRequestRepresentation.setSrcAcct(new TransferAccountRepresentation(filteredAccounts.get(0)));
                } else {
                    transferRequestRepresentation.setDstAcct(new TransferAccountRepresentation(filteredAccounts.get(0)));
                }
            }

            // The dialog is dismissed on each of the three ways the chain can end: details loaded,
            // quote failed, details failed.
            showProgressDialog(R.string.processing);
            transferService.get().createQuote(transferRequestRepresentation, new Callback<RestTransferRequestResponse>() {
                @Override
                public void success(final RestTransferRequestResponse restTransferRequestResponse, Response response) {

                    // Only the first result of the quote response is used.
                    final TransferRequestRepresentation tr = restTransferRequestResponse.getResults().get(0);

                    transferService.get().loadDetails(tr, new Callback<RestTransferRequestDetailsResponse>() {
                        @Override
                        public void success(RestTransferRequestDetailsResponse restTransferRequestDetailsResponse, Response response) {
                            TransferRequestDetailsRepresentation trd = restTransferRequestDetailsResponse.getResults().get(0);
                            Intent intent = new Intent(TransferAccountActivity.this, TransferAmountActivity.class);
                            intent.putExtra("transferRequest", tr);
                            intent.putExtra("transferRequestDetails", trd);
                            // The whole filtered list is passed on, even when one account was
                            // preselected above.
                            intent.putExtra("filteredAccounts", filteredAccounts);
                            dismissProgressDialog();
                            startActivity(intent);
                        }

                        @Override
                        public void failure(RetrofitError error, RestResponse errorResponse) {
                            dismissProgressDialog();
                            showErrorMessage(errorResponse.getI18nMessage());
                        }
                    });
                }

                @Override
                public void failure(RetrofitError error, RestResponse errorResponse) {
                    dismissProgressDialog();
                    showErrorMessage(errorResponse.getI18nMessage());
                }
            });
        }
    }

    private void showErrorMessage(String message) {
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(message);
        errorDialogFragment.show(getSupportFragmentManager(), "errorDialog");
    }

    /**
     * Skips every account whose display name equals the chosen one, then keeps accounts that allow
     * add cash for TRANSFER_OUT or cash out for TRANSFER_IN. Example: chosen "Savings" with
     * TRANSFER_OUT, and a list of Savings, Wallet (add cash) and Card (cash out only). The result
     * is [Wallet].
     */
    private ArrayList<AccountRepresentation> filterAccounts(AccountRepresentation accountRepresentation, TransferRequestRepresentation.ETransferDirection direction) {
        List<AccountRepresentation> accounts = accountItemFragment.getAccountsAndAddWallet();
        // Sized for the worst case, where every account passes.
        ArrayList<AccountRepresentation> filteredAccounts = new ArrayList<>(accounts.size());
        for (AccountRepresentation account : accounts) {
            if (account.getDisplayName().equals(accountRepresentation.getDisplayName())) {
                continue;
            }
            if (direction.equals(TransferRequestRepresentation.ETransferDirection.TRANSFER_OUT) && account.isAllowAddCash()) {
                filteredAccounts.add(account);
            } else if (direction.equals(TransferRequestRepresentation.ETransferDirection.TRANSFER_IN) && account.isAllowCashOut()) {
                filteredAccounts.add(account);
            }
        }
        return filteredAccounts;
    }

    @Override
    public void onAccountItemsLoadedWithError(RestResponse errorResponse) {
        // A failed load also ends loading, so the indicator is reset the same way as on success.
        checkForLoading();
    }

    @Override
    public void onAccountItemsLoadedSuccessful(boolean fromCache) {
        // A cached result starts a network load with the first-load flag off. The indicator stays
        // on until that load reports back.
        if (fromCache) {
            accountItemFragment.loadData(false);
        } else {
            checkForLoading();
        }
    }

    @Override
    public void onOptionSelected(String option) {
        // Matches the option by its displayed string, built from the same resources used in
        // onAccountSelected. An option matching neither string does nothing.
        if (option.equals(getString(R.string.transfer_to))) {
            startTransfer(selectedAccountRepresentation, TransferRequestRepresentation.ETransferDirection.TRANSFER_OUT);
        } else if (option.equals(getString(R.string.transfer_from))) {
            startTransfer(selectedAccountRepresentation, TransferRequestRepresentation.ETransferDirection.TRANSFER_IN);
        }
    }


}
