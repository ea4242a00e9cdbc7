package com.tallatia.mobile.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.tallatia.mobile.dialogs.QuestionDialogFragment;
import com.tallatia.mobile.services.PassbookService;
import com.tallatia.mobile.services.network.base.entity.RestResponse;
import com.tallatia.mobile.services.network.v1.entity.AccountRepresentation;
import com.tallatia.mobile.services.network.v1.entity.RestPassbookDownloadResponse;

import dagger.Lazy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This activity handles the creation of a pass using third party wallets
 */
public class PassbookActivity extends NavigationDrawerBaseActivity
    implements AccountItemFragment.OnAccountInteractionListener, QuestionDialogFragment.OkListener
{
  /**
   * Lazy, so the service is only created on the first get(), when a pass is generated.
   */
  @Inject
  protected Lazy<PassbookService> passbookService;

  private AccountItemFragment accountItemFragment;
  private boolean firstLoad;
  private Menu optionsMenu;
  /**
   * The account chosen while the install question is shown. It is saved in the instance state so
   * onOk still has it after the activity is recreated.
   */
  private AccountRepresentation selectedAccountRepresentation;

  /**
   * @see Activity#onCreate(Bundle)
   * @param savedInstanceState savedInstanceState
   */
  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState, R.layout.activity_passbook);

    if (savedInstanceState != null)
    {
      selectedAccountRepresentation = (AccountRepresentation) savedInstanceState.getSerializable("selectedAccountRepresentation");
    }

    accountItemFragment = (AccountItemFragment) getSupportFragmentManager().findFragmentById(R.id.accountsFragment);
    accountItemFragment.setOnlyCards(true);
    accountItemFragment.setIncludeWallet(false);
    accountItemFragment.setResizeList(true);
  }

  /**
   * @see Activity#onSaveInstanceState(Bundle)
   * @param savedInstanceState savedInstanceState
   */
  @Override
  public void onSaveInstanceState(final Bundle savedInstanceState)
  {
    savedInstanceState.putSerializable("selectedAccountRepresentation", selectedAccountRepresentation);
    super.onSaveInstanceState(savedInstanceState);
  }

  /**
   * On start, data is refreshed
   */
  @Override
  protected void onStart()
  {
    super.onStart();

    firstLoad = true;
    refreshData();
  }

  /**
   * Creates the options menu
   * @param menu the menu to inflate
   * @return true if the menu is created properly
   */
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
      setRefreshActionButtonState(isRefreshing());

      return true;
    } else
    {
      return super.onCreateOptionsMenu(menu);
    }
  }

  /**
   * Option selection handler
   * @param item the selected option item
   * @return true if an option is selected
   */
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

  /**
   * Reload the account list
   */
  private void refreshData()
  {
    if (!isRefreshing())
    {
      setRefreshActionButtonState(true);
      accountItemFragment.loadData(firstLoad);
    }
  }

  /**
   * Set an animation when refreshing
   * @param refreshing true is the screen is refreshing
   */
  private void setRefreshActionButtonState(final boolean refreshing)
  {
    if (optionsMenu != null)
    {
      final MenuItem refreshItem = optionsMenu.findItem(R.id.action_refresh);
      if (refreshItem != null)
      {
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
    return accountItemFragment.isLoadingData();
  }

  /**
   * Check if PassWallet app is installed
   * @return true if the Pass Wallet app is installed
   */
  private boolean hasPassWalletInstalled()
  {
    boolean hasPassWallet = false;
    PackageManager packageManager = getApplicationContext().getPackageManager();

    if (packageManager != null)
    {
      // The wallet counts as installed only if its package has a launch intent; a null intent
      // means it is absent or has no launcher entry.
      Intent passWalletLaunchIntent = packageManager.getLaunchIntentForPackage("com.attidomobile.passwallet");
      if (passWalletLaunchIntent != null)
      {
        hasPassWallet = true;
      }
    }

    return hasPassWallet;
  }

  /**
   * Generate the URL to go to the pass wallet application and call the intent
   * @param accountRepresentation the account to create the pass with
   */
  private void createPass(AccountRepresentation accountRepresentation)
  {
    // Request download URL of pass
    showProgressDialog(R.string.generating_pass);
    passbookService.get().generatePass(accountRepresentation, new com.tallatia.mobile.services.Callback<RestPassbookDownloadResponse>()
    {
      @Override
      public void success(RestPassbookDownloadResponse restPassbookDownloadResponse, Response response)
      {
        // Retrieve URLs from response
        String downloadUrl
            = passbookService.get().generateDownloadUrl(restPassbookDownloadResponse.getResults().get(0));

        /*
         * Handle navigation to add passbook
         */
        // Prepare intent to view the pass in a 3rd party wallet
        // Does not take any extras
        Intent startIntent = new Intent();

        // To launch the intent in a separate task, for example
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.setAction(Intent.ACTION_VIEW);

        // Check if PassWallet is installed, if not - take user to market place
        boolean hasPassWallet = hasPassWalletInstalled();
        if (hasPassWallet)
        {
          // Specify fully qualified class name to open to open the PassWallet activity to present file in
          // Both PackageName and ClassName required because there may be other components in the same app
          startIntent.setClassName("com.attidomobile.passwallet", "com.attidomobile.passwallet.activity.TicketDetailActivity");
          // Both Category and Type specified to ensure that mime type designation is honored
          startIntent.addCategory(Intent.CATEGORY_BROWSABLE);
          // The pass file MIME type, set together with the data so the wallet activity accepts the
          // download URL.
          startIntent.setDataAndType(Uri.parse(downloadUrl), "application/vnd.apple.pkpass");

          // Done - launch the intent on the 3rd party handler
          dismissProgressDialog();
          getApplicationContext().startActivity(startIntent);
        } else // Install 3rd Party Wallet from market place: PassWallet
        {
          // Pass the download URL as install referrer
          String strReferrer = "";
          try
          {
            String strEncodedURL = URLEncoder.encode(downloadUrl, "UTF-8");
            strReferrer = "&referrer=" + strEncodedURL;
          } catch (UnsupportedEncodingException e)
          {
            // do nothing on exception - install wallet independent of referrer
          }

          dismissProgressDialog();
          try
          {
            // Tries the store app's market scheme first. If no activity handles it, the web store
            // page opens with the same referrer.
            startIntent.setData(Uri.parse("market://details?id=com.attidomobile.passwallet" + strReferrer));
            getApplicationContext().startActivity(startIntent);
          } catch (ActivityNotFoundException ex)
          {
            // If we cannot open the Market Place App, then try with the Web version
            startIntent.setData(Uri.parse("http://play.google.com/store/apps/details?id=com.attidomobile.passwallet" + strReferrer));
            getApplicationContext().startActivity(startIntent);
          }
        }
      }

      @Override
      public void failure(RetrofitError error, RestResponse errorResponse)
      {
        dismissProgressDialog();

        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(errorResponse.getI18nMessage());
        errorDialogFragment.show(getSupportFragmentManager(), "errorDialog");
      }
    });
  }

  @Override
  public void onAccountSelected(AccountRepresentation accountRepresentation)
  {
    // Without the wallet, the user confirms the install first; the account is kept for onOk.
    if (!hasPassWalletInstalled())
    {
      selectedAccountRepresentation = accountRepresentation;

      QuestionDialogFragment questionDialogFragment = QuestionDialogFragment
           .newInstance(R.string.alert_title_pass_wallet_install, getString(R.string.alert_message_pass_wallet_install));
      questionDialogFragment.show(getSupportFragmentManager(), "questionDialog");
    } else
    {
      createPass(accountRepresentation);
    }
  }

  @Override
  public void onAccountItemsLoadedWithError(RestResponse errorResponse)
  {
    // An error also ends the first-load phase and clears the spinner.
    firstLoad = false;
    setRefreshActionButtonState(false);
  }

  @Override
  public void onAccountItemsLoadedSuccessful(boolean fromCache)
  {
    // A cached result is followed by a fresh load with firstLoad false. The spinner stays on until
    // that load returns.
    if (fromCache)
    {
      accountItemFragment.loadData(false);
    } else
    {
      firstLoad = false;
      setRefreshActionButtonState(false);
    }
  }

  @Override
  public void onOk()
  {
    // Uses the account stored by onAccountSelected or restored from the instance state.
    createPass(selectedAccountRepresentation);
  }
}
