/*
 * Shows the user's balances as a flat, non-clickable list with one row for each currency amount of
 * each qualifying balance entry. loadData fetches them from the lazily injected
 * AccountBalanceService, clears the adapter and refills it through the adapter's own add and clear
 * methods. It then tells the hosting activity, which must implement OnBalanceItemLoadedListener,
 * whether the load succeeded and whether the data came from the cache. While no rows exist, the
 * adapter still reports one row: a loading row during a request and a no_funds message otherwise.
 * resizeList makes every redraw also set the ListView height from its children.
 */
package com.tallatia.mobile.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.dagger.BaseListFragment;
import com.tallatia.mobile.dialogs.ErrorDialogFragment;
import com.tallatia.mobile.services.AccountBalanceService;
import com.tallatia.mobile.services.CacheableCallback;
import com.tallatia.mobile.services.network.base.entity.MoneyRepresentation;
import com.tallatia.mobile.services.network.base.entity.RestResponse;
import com.tallatia.mobile.services.network.v1.entity.AccountBalanceRepresentation;
import com.tallatia.mobile.services.network.v1.entity.RestAccountBalanceResponse;
import com.tallatia.mobile.utils.ListViewUtil;

import dagger.Lazy;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BalanceItemFragment extends BaseListFragment {
    private static final String ARG_RESIZE_LIST = "resizeList";

    /**
     * Lazy, so the service is made only on the first get() in loadData, and a fragment that never
     * loads never makes it.
     */
    @Inject
    protected Lazy<AccountBalanceService> accountBalanceService;

    /**
     * Boxed, but only ever given values from getBoolean or the setter. getBoolean returns false
     * when the key is missing.
     */
    private Boolean resizeList = false;
    private boolean loadingData;
    private OnBalanceItemLoadedListener mListener;

    /**
     * resizeList must not be null, because putBoolean unboxes it.
     */
    public static BalanceItemFragment newInstance(Boolean resizeList) {

        BalanceItemFragment fragment = new BalanceItemFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_RESIZE_LIST, resizeList);
        fragment.setArguments(args);
        return fragment;
    }

    public BalanceItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.resizeList = getArguments().getBoolean(ARG_RESIZE_LIST);
        }
        this.loadingData = false;
        // Unlike the account list, the adapter owns this empty list, and rows are added only
        // through the adapter.
        AccountBalanceItemArrayAdapter accountBalanceItemArrayAdapter = new AccountBalanceItemArrayAdapter(getActivity(), this, new ArrayList<AccountBalanceItem>());
        setListAdapter(accountBalanceItemArrayAdapter);
    }

    /**
     * Calls made while a request is running are ignored. The first redraw turns an empty list's
     * placeholder into the loading row.
     */
    public void loadData(boolean allowCache) {
        if (!loadingData) {
            loadingData = true;
            ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            accountBalanceService.get().loadAccountBalances(allowCache, new CacheableCallback<RestAccountBalanceResponse>() {
                private void populateAccountBalance(RestAccountBalanceResponse restAccountBalanceResponse, boolean fromCache) {
                    // The fragment is detached, so only the flag is reset.
                    if (getActivity() == null) {
                        loadingData = false;
                    }
                    else {
                        ArrayAdapter arrayAdapter = (ArrayAdapter) getListAdapter();
                        arrayAdapter.setNotifyOnChange(false);
                        // Notify is off, so neither clear nor the adds below redraw; the single
                        // notifyDataSetChanged after the loop does, and it also turns
                        // notify-on-change back on.
                        arrayAdapter.clear();

                        if (restAccountBalanceResponse.getResults() != null) {
                            for (AccountBalanceRepresentation abr : restAccountBalanceResponse.getResults()) {
                                // Drops entries with no type, and CARD entries with no subtype.
                                // Any other typed entry is kept, whatever its subtype.
                                if (abr.getType() != null && (!abr.getType().equals(AccountBalanceRepresentation.EAccountBalanceType.CARD) ||
                                                (abr.getSubType() != null))) {
                                    // Each balance of a kept entry becomes its own row, so a
                                    // non-card entry holding EUR and USD gives two rows.
                                    for(MoneyRepresentation mr : abr.getBalances()) {
                                        // The icon defaults to the currency code. CARD rows use
                                        // the subtype's enum name instead, and getView turns
                                        // either one into a drawable name such as flag_eur.
                                        String icon = mr.getCurrencyCode();
                                        String description = null;
                                        if (abr.getType().equals(AccountBalanceRepresentation.EAccountBalanceType.CARD)) {
                                            icon = abr.getSubType().name();
                                        }
                                        // getVirtualCard is boxed, so it is null-checked before it
                                        // is unboxed.
                                        if (abr.getType().equals(AccountBalanceRepresentation.EAccountBalanceType.CARD) && abr.getVirtualCard() != null && abr.getVirtualCard()) {
                                            description = "Virtual Account";
                                        }
                                        // The amount is kept as the already formatted string from
                                        // getAmountStr.
                                        arrayAdapter.add(new AccountBalanceItem(icon, description, mr.getAmountStr()));
                                    }
                                }
                            }
                        }

                        arrayAdapter.notifyDataSetChanged();
                        loadingData = false;
                        if (mListener != null) {
                            mListener.onAccountBalanceItemsLoadedSuccessful(fromCache);
                        }
                    }
                }

                @Override
                public void successFromCache(RestAccountBalanceResponse restAccountBalanceResponse) {
                    populateAccountBalance(restAccountBalanceResponse, true);
                }

                @Override
                public void success(RestAccountBalanceResponse restAccountBalanceResponse, Response response) {
                    populateAccountBalance(restAccountBalanceResponse, false);
                }

                @Override
                public void failure(RetrofitError error, RestResponse errorResponse) {
                    // Reset before the redraw so an empty list shows the no_funds message instead
                    // of the loading row.
                    loadingData = false;
                    if (getActivity() != null) {
                        ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
                        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment
                                        .newInstance(errorResponse.getI18nMessage());
                        errorDialogFragment.show(getFragmentManager(), "errorDialog");
                        if (mListener != null) {
                            mListener.onAccountBalanceItemsLoadedWithError(errorResponse);
                        }
                    }
                }
            });
        }
    }

    public boolean isLoadingData() {
        return loadingData;
    }

    /**
     * The real count, which leaves out the placeholder row that getCount adds.
     */
    public int getItemCount() {
        return ((AccountBalanceItemArrayAdapter) getListAdapter()).getRealCount();
    }

    public Boolean getResizeList() {
        return resizeList;
    }

    public void setResizeList(Boolean resizeList) {
        this.resizeList = resizeList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnBalanceItemLoadedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnBalanceItemLoadedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    protected static class AccountBalanceItemArrayAdapter extends ArrayAdapter<AccountBalanceItem> {
        /**
         * Kept so getView can get the inflater.
         */
        private final Context context;
        private final BalanceItemFragment fragment;

        public AccountBalanceItemArrayAdapter(Context context, BalanceItemFragment fragment,
                List<AccountBalanceItem> values) {
            super(context, R.layout.fragment_balance_listitem, values);
            this.context = context;
            this.fragment = fragment;
        }

        public int getRealCount() {
            return super.getCount();
        }

        /**
         * Every row is disabled, the placeholder included, so the list does not respond to clicks.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // Unboxes resizeList, which is never null here because onCreate and the default give
            // it a value.
            if (fragment.getResizeList()) {
                ListViewUtil.setListViewHeightBasedOnChildren(this.fragment.getListView());
            }
        }

        /**
         * For example, no balances gives 1 placeholder row and 4 balances gives 4 rows.
         */
        @Override
        public int getCount() {
            int count = super.getCount();
            return Math.max(1, count);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and a new row is inflated each time, so placeholder and
            // balance layouts never get mixed up.
            LayoutInflater inflater = (LayoutInflater) this.context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            if (this.getRealCount() == 0) {
                if (fragment.isLoadingData()) {
                    rowView = inflater.inflate(R.layout.listview_loading, parent, false);
                } else {
                        rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                    TextView loadingTextView = (TextView) rowView
                                    .findViewById(android.R.id.text1);
                    loadingTextView.setText(getContext().getResources().getText(R.string.no_funds));
                }
            } else {
                rowView = inflater.inflate(R.layout.fragment_balance_listitem, parent, false);
                TextView amountTextView = (TextView) rowView.findViewById(R.id.amount);
                TextView descriptionTextView = (TextView) rowView.findViewById(R.id.description);
                ImageView iconImageView = (ImageView) rowView.findViewById(R.id.icon);
                AccountBalanceItem item = this.getItem(position);

                amountTextView.setText(item.getAmount());
                // A null, empty or blank description hides the view with GONE, so it takes no
                // space.
                if (StringUtils.isNotBlank(item.getDescription())) {
                    descriptionTextView.setVisibility(View.VISIBLE);
                    descriptionTextView.setText(item.getDescription());
                } else {
                    descriptionTextView.setVisibility(View.GONE);
                }
                String iconName = "flag_" + item.getIcon().toLowerCase();
                int resID = fragment.getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
                // A resource ID of 0 means no drawable has that name, and the icon keeps the
                // layout's image.
                if (resID != 0) {
                    iconImageView.setImageDrawable(fragment.getResources().getDrawable(resID));
                }
            }

            return rowView;
        }
    }

    /**
     * Immutable row model built in populateAccountBalance. description is null for every row
     * except virtual-card rows.
     */
    private static class AccountBalanceItem {
        private String icon;
        private String description;
        private String amount;

        public AccountBalanceItem(String icon, String description, String amount) {
            this.icon = icon;
            this.description = description;
            this.amount = amount;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }

        public String getAmount() {
            return amount;
        }

    }

    public interface OnBalanceItemLoadedListener {
        /**
         * fromCache is true when the rows came from successFromCache.
         */
        public void onAccountBalanceItemsLoadedSuccessful(boolean fromCache);
        public void onAccountBalanceItemsLoadedWithError(RestResponse errorResponse);
    }
}
