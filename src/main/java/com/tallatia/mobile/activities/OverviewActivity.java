/*
 * Shows a dashboard of account balances and a short list of recent transactions, both held by
 * embedded fragments that this activity configures, starts and hears back from. onStart marks a
 * first load and asks both fragments to load. Each fragment reports success or error through the
 * listener methods, and the refresh spinner is cleared only once neither fragment is still
 * loading. Headlines are re-pluralised after each successful load, and tapping a transaction opens
 * its details.
 */
package com.tallatia.mobile.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.activities.fragments.BalanceItemFragment;
import com.tallatia.mobile.activities.fragments.TransactionItemFragment;
import com.tallatia.mobile.dagger.NavigationDrawerBaseActivity;
import com.tallatia.mobile.dialogs.PushDialogFragment;
import com.tallatia.mobile.services.PushService;
import com.tallatia.mobile.services.network.base.entity.RestResponse;
import com.tallatia.mobile.services.network.v2.entity.ReceiptRepresentation;

import javax.inject.Inject;

public class OverviewActivity extends NavigationDrawerBaseActivity
     implements BalanceItemFragment.OnBalanceItemLoadedListener, TransactionItemFragment.OnTransactionItemInteractionListener, PushDialogFragment.YesNoListener
{
  /**
   * Boolean intent extra key; when true, onCreate sets up push and asks the user to enable it.
   */
  public static final String PARAM_REGISTER_PUSH = "registerPush";

  private BalanceItemFragment balanceItemFragment;
  private TransactionItemFragment transactionItemFragment;

  /**
   * True from onStart until both fragments are idle; passed to each fragment's loadData for the
   * first load of a cycle and reset by checkForLoading.
   */
  private boolean firstLoad;

  /**
   * Null until onCreateOptionsMenu runs, which can be after onStart has begun loading, so
   * setRefreshActionButtonState checks for null.
   */
  private Menu optionsMenu;

  @Inject
  protected PushService pushService;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState, R.layout.activity_overview);

    balanceItemFragment =
         (BalanceItemFragment) getSupportFragmentManager().findFragmentById(R.id.balancesFragment);
    transactionItemFragment =
         (TransactionItemFragment) getSupportFragmentManager().findFragmentById(R.id.transactionsFragment);
    balanceItemFragment.setResizeList(true);
    transactionItemFragment.setResizeList(true);
    // Only five transactions, no infinite scrolling, and no load on fragment creation, so all
    // loading goes through refreshData.
    transactionItemFragment.setBatchSize(5);
    transactionItemFragment.setCardTransactions(true);
    transactionItemFragment.setWalletTransactions(true);
    transactionItemFragment.setLoadOnCreate(false);
    transactionItemFragment.setEnableInfiniteScrolling(false);

    // Listen for any registerPush intent extra to register to push notifications
    if (getIntent().getBooleanExtra(PARAM_REGISTER_PUSH, false))
    {
      // Reset on this activity's intent so later reads of the extra in this instance see false and
      // the prompt is not repeated.
      getIntent().putExtra(PARAM_REGISTER_PUSH, false);

      pushService.setUp(this);
      pushService.askToEnablePush(this);
    }

    setHeadlines();
  }

  @Override
  protected void onStart()
  {
    super.onStart();

    firstLoad = true;
    refreshData();
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu)
  {
    optionsMenu = menu;
    if (!mNavigationDrawerFragment.isDrawerOpen())
    {
      // Only show items in the action bar relevant to this screen
      // if the drawer is not showing. Otherwise, let the drawer
      // decide what to show in the action bar.
      getMenuInflater().inflate(R.menu.overview, menu);
      restoreActionBar();
      // Syncs the refresh item with loading that may have started before the menu existed.
      setRefreshActionButtonState(isRefreshing());

      return true;
    } else
    {
      return super.onCreateOptionsMenu(menu);
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item)
  {
    switch (item.getItemId())
    {
      case R.id.action_refresh:
        refreshData();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void refreshData()
  {
    // A refresh tap while either fragment is still loading does nothing, so loads never overlap.
    if (!isRefreshing())
    {
      setRefreshActionButtonState(true);
      balanceItemFragment.loadData(firstLoad);
      transactionItemFragment.loadData(firstLoad);
    }
  }

  private void setHeadlines()
  {
    TextView accountBalancesHeadline = (TextView) findViewById(R.id.accountBalancesHeadline);
    // getQuantityText picks the plural form from the item count, e.g. 1 balance versus 3 balances,
    // which is why this runs after each load.
    accountBalancesHeadline.setText(getResources().getQuantityText(R.plurals.account_balances, balanceItemFragment.getItemCount()));
    TextView recentTransactionsHeadline = (TextView) findViewById(R.id.recentTransactionsHeadline);
    recentTransactionsHeadline.setText(getResources().getQuantityText(R.plurals.recent_transactions, transactionItemFragment.getItemCount()));
  }

  private void setRefreshActionButtonState(final boolean refreshing)
  {
    if (optionsMenu != null)
    {
      final MenuItem refreshItem = optionsMenu.findItem(R.id.action_refresh);
      if (refreshItem != null)
      {
        // On Honeycomb and later the refresh item shows an indeterminate progress view; on older
        // versions it is disabled and a separate progress bar is shown instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
          if (refreshing)
          {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
          } else
          {
            refreshItem.setActionView(null);
          }
        } else
        {
          refreshItem.setEnabled(!refreshing);
        }
      }
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
    {
      ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
      if (refreshing)
      {
        progressBar.setVisibility(View.VISIBLE);
      } else
      {
        progressBar.setVisibility(View.GONE);
      }
    }
  }

  private boolean isRefreshing()
  {
    return balanceItemFragment.isLoadingData() || transactionItemFragment.isLoadingData();
  }

  private void checkForLoading()
  {
    // Only when both fragments are idle does the cycle end, so the first fragment to finish leaves
    // the spinner running for the second.
    if (!isRefreshing())
    {
      firstLoad = false;
      setRefreshActionButtonState(false);
    }
  }

  @Override
  public void onAccountBalanceItemsLoadedSuccessful(boolean fromCache)
  {
    setHeadlines();
    // A cached result is shown first, then loadData(false) requests the data again; the spinner
    // stays on until that result or an error arrives.
    if (fromCache)
    {
      balanceItemFragment.loadData(false);
    } else
    {
      checkForLoading();
    }
  }

  @Override
  public void onAccountBalanceItemsLoadedWithError(RestResponse errorResponse)
  {
    checkForLoading();
  }

  @Override
  public void onTransactionClick(ReceiptRepresentation receiptRepresentation)
  {
    Intent intent = new Intent(this, TransactionDetailsActivity.class);
    // TransactionDetailsActivity reads these same keys and uses the enum name to choose where up
    // navigation returns.
    intent.putExtra("parentActivity", TransactionDetailsActivity.EParentActivity.OVERVIEW.name());
    intent.putExtra("receiptRepresentation", receiptRepresentation);
    startActivity(intent);
  }

  @Override
  public void onTransactionItemsLoadedSuccessful(boolean fromCache)
  {
    setHeadlines();
    if (fromCache)
    {
      transactionItemFragment.loadData(false);
    } else
    {
      checkForLoading();
    }
  }

  @Override
  public void onTransactionItemsLoadedWithError(RestResponse errorResponse)
  {
    checkForLoading();
  }

  @Override
  public void onTransactionStartLoadMore()
  {
    // nothing to do
  }

  @Override
  public void onYes()
  {
    pushService.askToEnablePushOnYes(this);
  }

  @Override
  public void onNo()
  {
    pushService.askToEnablePushOnNo(this);
  }
}
