/*
 * Shows the label and content pairs of one receipt in a two-line list and routes up navigation
 * back to the screen that opened it. onCreate must read both intent extras before setUpView and
 * the up-navigation methods run, since they rely on the stored receipt and parent value.
 */
package com.tallatia.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.services.network.v2.entity.ReceiptRepresentation;

import org.apache.commons.lang3.NotImplementedException;

public class TransactionDetailsActivity extends ActionBarActivity
{
  private EParentActivity parentActivity;
  private ReceiptRepresentation receiptRepresentation;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_transaction_details);

    final Intent intent = getIntent();
    // The extra must hold the exact name of an EParentActivity constant; valueOf throws if it is
    // missing or matches none.
    parentActivity = EParentActivity.valueOf(intent.getStringExtra("parentActivity"));
    receiptRepresentation = (ReceiptRepresentation) intent.getSerializableExtra("receiptRepresentation");

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setUpView();
  }

  /**
   * @see ActionBarActivity#getSupportParentActivityIntent()
   * @return intent for activity
   */
  @Override
  public Intent getSupportParentActivityIntent()
  {
    Intent intent = null;
    if (parentActivity.equals(EParentActivity.OVERVIEW))
    {
      intent = new Intent(this, OverviewActivity.class);
    } else if (parentActivity.equals(EParentActivity.HISTORY))
    {
      intent = new Intent(this, HistoryActivity.class);
    }

    if (intent == null)
    {
      throw new NotImplementedException("The selected parent activity is not implemented");
    }

    // CLEAR_TOP returns to an existing parent instance in the task and finishes the activities
    // above it, instead of stacking a new copy.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  @Override
  public void onCreateSupportNavigateUpTaskStack(final TaskStackBuilder builder)
  {
    // When up navigation builds a new task, the same parent intent is used, so the built back
    // stack matches in-task up navigation.
    builder.addNextIntent(getSupportParentActivityIntent());
  }

  public void setUpView()
  {
    ListView detailsListView = (ListView) findViewById(R.id.detailsListView);
    ArrayAdapter<ReceiptRepresentation.ReceiptDetail> detailsArrayAdapter =
         new ArrayAdapter<ReceiptRepresentation.ReceiptDetail>(this, android.R.layout.simple_list_item_2, receiptRepresentation.getDetails())
    {
      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        TextView labelTextView = (TextView)rowView.findViewById(android.R.id.text1);
        TextView contentTextView = (TextView)rowView.findViewById(android.R.id.text2);

        ReceiptRepresentation.ReceiptDetail receiptDetail = getItem(position);
        labelTextView.setText(receiptDetail.getLabel());
        contentTextView.setText(receiptDetail.getContent());

        return rowView;
      }
    };
    detailsListView.setAdapter(detailsArrayAdapter);
  }

  /**
   * Constant names travel as strings in the intent extra, so renaming one breaks callers that
   * still put the old name.
   */
  public enum EParentActivity
  {
    OVERVIEW, HISTORY
  }
}
