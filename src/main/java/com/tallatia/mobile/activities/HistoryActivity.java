/*
 * Hosts the transactions list fragment under the navigation drawer and answers its callbacks. A
 * tap on a row opens that receipt's details, and a first batch that came from cache starts one
 * reload from the network. The fragment reference is looked up in onCreate and used later by the
 * load callback.
 */
package com.tallatia.mobile.activities;

import android.content.Intent;
import android.os.Bundle;

import com.tallatia.mobile.R;
import com.tallatia.mobile.activities.fragments.TransactionItemFragment;
import com.tallatia.mobile.dagger.NavigationDrawerBaseActivity;
import com.tallatia.mobile.services.network.base.entity.RestResponse;
import com.tallatia.mobile.services.network.v2.entity.ReceiptRepresentation;

/**
 * All transactions, newest first; the list loads the next batch when it is scrolled to its end.
 */
public class HistoryActivity extends NavigationDrawerBaseActivity
     implements TransactionItemFragment.OnTransactionItemInteractionListener
{
  private TransactionItemFragment transactionItemFragment;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    // The base method injects and sets this layout, so the fragment declared in it exists for the
    // lookup below.
    super.onCreate(savedInstanceState, R.layout.activity_history);

    // Keeps the fragment's defaults: all transactions, loaded on create, with infinite scrolling.
    transactionItemFragment =
         (TransactionItemFragment) getSupportFragmentManager().findFragmentById(R.id.transactionsFragment);
  }

  @Override
  public void onTransactionClick(ReceiptRepresentation receiptRepresentation)
  {
    Intent intent = new Intent(this, TransactionDetailsActivity.class);
    // The details screen must read these extras with the same literal keys.
    intent.putExtra("parentActivity", TransactionDetailsActivity.EParentActivity.HISTORY.name());
    intent.putExtra("receiptRepresentation", receiptRepresentation);
    startActivity(intent);
  }

  @Override
  public void onTransactionItemsLoadedSuccessful(boolean fromCache)
  {
    // A cached first batch is followed by a fresh one.
    if (fromCache)
    {
      // allowCache false sends this reload to the network, so its callback reports fromCache false
      // and the chain stops after one extra load; loadData ignores the call if a load is still
      // running.
      transactionItemFragment.loadData(false);
    }
  }

  @Override
  public void onTransactionItemsLoadedWithError(RestResponse errorResponse)
  {
    // the fragment shows the error
  }

  @Override
  public void onTransactionStartLoadMore()
  {
    // nothing to do
  }
}
