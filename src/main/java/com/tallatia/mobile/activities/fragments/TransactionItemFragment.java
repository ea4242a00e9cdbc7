/*
 * A paged list of receipts, kept in one ArrayList that is shared with its adapter. load fetches
 * batchSize items at an offset through TransactionService. Its callback clears the list for offset
 * 0 or appends to it, updates moreAvailable and loadingData, and reports to the host. The scroll
 * listener asks for the next offset when the last row is visible, and the adapter uses loadingData
 * to choose the placeholder row for an empty list. The filter and paging setters affect only loads
 * started after they are called.
 */
package com.tallatia.mobile.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.dagger.BaseListFragment;
import com.tallatia.mobile.dialogs.ErrorDialogFragment;
import com.tallatia.mobile.services.CacheableCallback;
import com.tallatia.mobile.services.TransactionService;
import com.tallatia.mobile.services.network.base.entity.RestResponse;
import com.tallatia.mobile.services.network.v2.entity.ReceiptRepresentation;
import com.tallatia.mobile.services.network.v2.entity.RestReceiptResponse;
import com.tallatia.mobile.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * List of the user's transactions, newest first, loaded in batches. With infinite scrolling the
 * next batch is loaded when the list is scrolled to its end. The host activity must implement
 * OnTransactionItemInteractionListener.
 */
public class TransactionItemFragment extends BaseListFragment {
    @Inject
    protected TransactionService transactionService;

    /**
     * When true, every adapter refresh resizes the ListView to fit all its rows through
     * ListViewUtil.
     */
    private boolean resizeList;
    /**
     * Page size and the threshold for moreAvailable: a batch of exactly 10 keeps loading open, and
     * the next batch, which may be empty, can close it.
     */
    private int batchSize = 10;
    /**
     * With neither card nor wallet transactions selected, all transactions are listed.
     */
    private boolean cardTransactions;
    private boolean walletTransactions;
    private boolean loadOnCreate = true;
    private boolean enableInfiniteScrolling = true;
    /**
     * The adapter's backing list. It is created once in onCreate and afterwards only cleared or
     * appended, so the adapter always holds this same reference.
     */
    private ArrayList<ReceiptRepresentation> receipts;
    /**
     * True from the start of a load until its callback. It blocks overlapping loads and selects
     * the loading placeholder.
     */
    private boolean loadingData;
    /**
     * False once a batch came back smaller than batchSize, so there is nothing left to load, or a
     * load failed, so the list's end does not ask again by itself.
     */
    private boolean moreAvailable;
    /**
     * The host activity, set in onAttach and cleared in onDetach. It is checked for null before
     * each use because a callback may arrive after detach.
     */
    private OnTransactionItemInteractionListener mListener;

    public TransactionItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before setListAdapter, which is handed this same instance.
        this.receipts = new ArrayList<ReceiptRepresentation>();
        this.loadingData = false;
        setListAdapter(new ReceiptItemArrayAdapter(getActivity(), this, this.receipts));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 10 receipts and rows 3 to 9 visible, 3 + 7 >= 10, so load(10)
                // starts and loadingData then blocks the repeated onScroll calls. The empty check
                // stops the lone placeholder row, which makes totalItemCount 1, from starting a
                // load.
                if (enableInfiniteScrolling && moreAvailable && !loadingData && !receipts.isEmpty()
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    if (mListener != null) {
                        // Only scroll-started loads report this; loadData does not.
                        mListener.onTransactionStartLoadMore();
                    }
                    // The offset is the number of rows already held, so the next batch starts
                    // after them.
                    load(receipts.size(), false);
                }
            }
        });
    }

    /**
     * The setters are called by the activity after this fragment's onCreate, so the first load is
     * started here, once the activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (loadOnCreate) {
            // Cache is allowed on the first load; a host may follow it with a network reload, as
            // HistoryActivity does.
            loadData(true);
        }
    }

    /**
     * Loads the first batch again. Calls made while a load is in flight are ignored.
     */
    public void loadData(boolean allowCache) {
        if (!loadingData) {
            load(0, allowCache);
        }
    }

    private void load(final int offset, boolean allowCache) {
        // Set before the refresh so that an empty list shows the loading row at once.
        loadingData = true;
        ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
        transactionService.loadTransactions(allowCache, offset, batchSize, cardTransactions, walletTransactions,
                new CacheableCallback<RestReceiptResponse>() {
            private void populateReceipts(RestReceiptResponse restReceiptResponse, boolean fromCache) {
                // Without an activity the fragment is detached, so the result is dropped and only
                // the flag is reset, which lets a later load start.
                if (getActivity() == null) {
                    loadingData = false;
                }
                else {
                    ArrayAdapter arrayAdapter = (ArrayAdapter) getListAdapter();
                    // The list below is changed directly rather than through the adapter, and the
                    // single notifyDataSetChanged further down redraws it once.
                    arrayAdapter.setNotifyOnChange(false);
                    // A first batch replaces the rows; a later one is appended.
                    if (offset == 0) {
                        receipts.clear();
                    }
                    // A null result adds nothing but still ends the load.
                    List<ReceiptRepresentation> results = restReceiptResponse.getResults();
                    if (results != null) {
                        receipts.addAll(results);
                    }
                    // Example: with batchSize 10, 10 results leave moreAvailable true, while 7
                    // results or null set it false.
                    moreAvailable = results != null && results.size() == batchSize;

                    arrayAdapter.notifyDataSetChanged();
                    loadingData = false;
                    if (mListener != null) {
                        // fromCache tells the host whether it may follow with a network load.
                        mListener.onTransactionItemsLoadedSuccessful(fromCache);
                    }
                }
            }

            @Override
            public void successFromCache(RestReceiptResponse restReceiptResponse) {
                // A cached result is stored like a network one but reported as cached.
                populateReceipts(restReceiptResponse, true);
            }

            @Override
            public void success(RestReceiptResponse restReceiptResponse, Response response) {
                populateReceipts(restReceiptResponse, false);
            }

            @Override
            public void failure(RetrofitError error, RestResponse errorResponse) {
                // Both flags are reset even when detached, so the fragment is never left in the
                // loading state.
                loadingData = false;
                moreAvailable = false;
                if (getActivity() != null) {
                    ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
                    ErrorDialogFragment errorDialogFragment = ErrorDialogFragment
                                    .newInstance(errorResponse.getI18nMessage());
                    errorDialogFragment.show(getFragmentManager(), "errorDialog");
                    if (mListener != null) {
                        mListener.onTransactionItemsLoadedWithError(errorResponse);
                    }
                }
            }
        });
    }

    public boolean isLoadingData() {
        return loadingData;
    }

    /**
     * This count never includes the placeholder row.
     */
    public int getItemCount() {
        return this.receipts.size();
    }

    public boolean isResizeList() {
        return resizeList;
    }

    public void setResizeList(boolean resizeList) {
        this.resizeList = resizeList;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public void setCardTransactions(boolean cardTransactions) {
        this.cardTransactions = cardTransactions;
    }

    public void setWalletTransactions(boolean walletTransactions) {
        this.walletTransactions = walletTransactions;
    }

    public void setLoadOnCreate(boolean loadOnCreate) {
        this.loadOnCreate = loadOnCreate;
    }

    public void setEnableInfiniteScrolling(boolean enableInfiniteScrolling) {
        this.enableInfiniteScrolling = enableInfiniteScrolling;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach with a readable message when the host lacks the interface.
            mListener = (OnTransactionItemInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnTransactionItemInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // With no receipts, the single visible row is the placeholder.
        if (null != mListener && !receipts.isEmpty()) {
            // position indexes receipts directly.
            mListener.onTransactionClick(this.receipts.get(position));
        }
    }

    /**
     * Shows exactly one row when the list is empty: either a loading view or a "no transactions"
     * message.
     */
    protected static class ReceiptItemArrayAdapter extends ArrayAdapter<ReceiptRepresentation> {
        /**
         * Read for the loading flag and the resize setting.
         */
        private final TransactionItemFragment fragment;

        public ReceiptItemArrayAdapter(Context context, TransactionItemFragment fragment,
                List<ReceiptRepresentation> values) {
            super(context, R.layout.fragment_transaction_listitem, values);
            this.fragment = fragment;
        }

        @Override
        public int getCount() {
            // Example: 0 receipts give 1 row, the placeholder, and 5 receipts give 5 rows.
            return Math.max(1, super.getCount());
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (fragment.isResizeList()) {
                // The height is recomputed after every change so that a list inside a scrolling
                // parent shows all its rows.
                ListViewUtil.setListViewHeightBasedOnChildren(this.fragment.getListView());
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            // super.getCount is the real number of receipts, unlike the padded getCount above.
            if (super.getCount() == 0) {
                if (fragment.isLoadingData()) {
                    rowView = inflater.inflate(R.layout.listview_loading, parent, false);
                } else {
                    rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                    ((TextView) rowView.findViewById(android.R.id.text1)).setText(R.string.no_transactions);
                }
            }
            else {
                rowView = inflater.inflate(R.layout.fragment_transaction_listitem, parent, false);
                // Here position is below super.getCount, so getItem stays in range.
                ReceiptRepresentation receipt = this.getItem(position);
                ((TextView) rowView.findViewById(R.id.description)).setText(receipt.getDescription());
                ((TextView) rowView.findViewById(R.id.date)).setText(receipt.getDate());
                ((TextView) rowView.findViewById(R.id.amount)).setText(receipt.getMoney().getAmountStr());
            }

            return rowView;
        }
    }

    /**
     * The host's callbacks for row taps, load results and scroll-started loads.
     */
    public interface OnTransactionItemInteractionListener {
        public void onTransactionClick(ReceiptRepresentation receiptRepresentation);
        public void onTransactionItemsLoadedSuccessful(boolean fromCache);
        public void onTransactionItemsLoadedWithError(RestResponse errorResponse);
        public void onTransactionStartLoadMore();
    }
}
