/*
 * Shows the user's accounts in a list, optionally topped by a made-up wallet row, and tells the
 * hosting activity about selections and load results through OnAccountInteractionListener. The
 * starting rows come from the fragment arguments, and later rows come from loadData, which asks
 * AccountService and refills the one accounts list in place. That list object is the one handed to
 * AccountItemArrayAdapter, so editing it and then calling notifyDataSetChanged is all it takes to
 * redraw. The adapter always reports at least one row, so an empty list shows either a loading row
 * or an empty message, chosen by loadingData. onCreate must run before loadData, because loadData
 * uses the adapter that onCreate installs.
 */
package com.tallatia.mobile.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.dagger.BaseListFragment;
import com.tallatia.mobile.dialogs.ErrorDialogFragment;
import com.tallatia.mobile.services.AccountService;
import com.tallatia.mobile.services.CacheableCallback;
import com.tallatia.mobile.services.ConfigService;
import com.tallatia.mobile.services.network.base.entity.RestResponse;
import com.tallatia.mobile.services.network.v1.entity.AccountRepresentation;
import com.tallatia.mobile.services.network.v1.entity.RestAccountResponse;
import com.tallatia.mobile.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AccountItemFragment extends BaseListFragment {
    private static final String ARG_RESIZE_LIST = "resizeList";
    private static final String ARG_INCLUDE_WALLET = "includeWallet";
    private static final String ARG_ONLY_CARDS = "onlyCards";
    private static final String ARG_ACCOUNTS = "accounts";

    @Inject
    protected ConfigService configService;

    @Inject
    protected AccountService accountService;

    /**
     * When true, every adapter notifyDataSetChanged also sets the ListView height from its
     * children through ListViewUtil.
     */
    private boolean resizeList;
    /**
     * Read by addWallet only. getAccountsAndAddWallet builds its wallet whatever this flag says.
     */
    private boolean includeWallet;
    /**
     * Passed to AccountService.loadAccounts, and chooses between the no_cards and no_accounts
     * empty message.
     */
    private boolean onlyCards;
    /**
     * The adapter holds this same list object, so loadData edits it in place and never assigns a
     * new one.
     */
    private ArrayList<AccountRepresentation> accounts;
    /**
     * Guard that keeps loadData to one request at a time, and tells getView to show the loading
     * row instead of the empty message.
     */
    private boolean loadingData;
    private OnAccountInteractionListener mListener;

    public static AccountItemFragment newInstance(boolean resizeList, boolean includeWallet, boolean onlyCards) {
        return newInstance(resizeList, includeWallet, onlyCards, null);
    }

    /**
     * The accounts are stored only when non-null, so onCreate can use a missing key, which reads
     * back as null, to tell "nothing supplied" apart from "supplied".
     */
    public static AccountItemFragment newInstance(boolean resizeList, boolean includeWallet, boolean onlyCards,
            ArrayList<AccountRepresentation> accounts) {

        AccountItemFragment fragment = new AccountItemFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_RESIZE_LIST, resizeList);
        args.putBoolean(ARG_INCLUDE_WALLET, includeWallet);
        args.putBoolean(ARG_ONLY_CARDS, onlyCards);
        if (accounts != null) {
            args.putSerializable(ARG_ACCOUNTS, accounts);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public AccountItemFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.resizeList = getArguments().getBoolean(ARG_RESIZE_LIST);
            this.includeWallet = getArguments().getBoolean(ARG_INCLUDE_WALLET);
            this.onlyCards = getArguments().getBoolean(ARG_ONLY_CARDS);
            ArrayList<AccountRepresentation> supplied = (ArrayList<AccountRepresentation>) getArguments().getSerializable(ARG_ACCOUNTS);
            // A copy, so that neither the caller's list nor the arguments, which a fragment
            // recreated in-process gets back as the same object, take the wallet row.
            this.accounts = supplied != null ? new ArrayList<AccountRepresentation>(supplied) : null;
        }
        if (this.accounts == null) {
            this.resizeList = false;
            this.includeWallet = false;
            this.onlyCards = false;
            this.accounts = new ArrayList<AccountRepresentation>();
        }
        else {
            // Supplied accounts get the wallet row straight away. For example, supplied [A, B]
            // with includeWallet set gives [wallet carrying A's wallet number, A, B].
            addWallet();
        }
        this.loadingData = false;
        // ArrayAdapter keeps a reference to this list instead of copying it, which is what lets
        // loadData's clear and addAll show up on screen.
        AccountItemArrayAdapter accountItemArrayAdapter = new AccountItemArrayAdapter(getActivity(), this, this.accounts);
        setListAdapter(accountItemArrayAdapter);
    }

    /**
     * Calls made while a request is still in flight are dropped. allowCache goes to AccountService
     * unchanged, and the results arrive through successFromCache or success, which both call
     * populateAccounts.
     */
    public void loadData(boolean allowCache) {
        if (!loadingData) {
            loadingData = true;
            ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
            accountService.loadAccounts(allowCache, onlyCards, new CacheableCallback<RestAccountResponse>() {
                private void populateAccounts(RestAccountResponse restAccountResponse, boolean fromCache) {
                    // With no activity the fragment is detached, so only the flag is reset and no
                    // views or listener are touched.
                    if (getActivity() == null) {
                        loadingData = false;
                    }
                    else {
                        ArrayAdapter arrayAdapter = (ArrayAdapter) getListAdapter();
                        // Turned off so nothing redraws halfway through the refill; the single
                        // notifyDataSetChanged below redraws once and, as ArrayAdapter documents,
                        // turns notify-on-change back on.
                        arrayAdapter.setNotifyOnChange(false);
                        accounts.clear();

                        if (restAccountResponse.getResults() != null) {
                            accounts.addAll(restAccountResponse.getResults());
                        }

                        // clear removed any earlier wallet row, so it is added again here. This
                        // must come after addAll, because createWallet copies the wallet number
                        // from accounts.get(0).
                        addWallet();

                        arrayAdapter.notifyDataSetChanged();
                        loadingData = false;
                        if (mListener != null) {
                            mListener.onAccountItemsLoadedSuccessful(fromCache);
                        }
                    }
                }

                @Override
                public void successFromCache(RestAccountResponse restAccountResponse) {
                    populateAccounts(restAccountResponse, true);
                }

                @Override
                public void success(RestAccountResponse restAccountResponse, Response response) {
                    populateAccounts(restAccountResponse, false);
                }

                @Override
                public void failure(RetrofitError error, RestResponse errorResponse) {
                    // Reset before the redraw so that an empty list shows the empty message and
                    // not the loading row.
                    loadingData = false;
                    if (getActivity() != null) {
                        ((ArrayAdapter) getListAdapter()).notifyDataSetChanged();
                        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment
                                        .newInstance(errorResponse.getI18nMessage());
                        errorDialogFragment.show(getFragmentManager(), "errorDialog");
                        if (mListener != null) {
                            mListener.onAccountItemsLoadedWithError(errorResponse);
                        }
                    }
                }
            });
        }
    }

    /**
     * Puts the wallet at index 0 so it is drawn first. It is called only right after the list has
     * been filled.
     */
    protected void addWallet() {
        if (includeWallet) {
            AccountRepresentation wallet = createWallet();
            if (wallet != null) {
                accounts.add(0, wallet);
            }
        }
    }

    /**
     * Returns null when the config is card-only or when there is no account to copy the wallet
     * number from; in both cases no wallet row appears.
     */
    protected AccountRepresentation createWallet() {
        AccountRepresentation wallet = null;
        if (!configService.isCardOnly() && !accounts.isEmpty()) {
            wallet = new AccountRepresentation();
            wallet.setWalletNumber(accounts.get(0).getWalletNumber());
            // fillAccountItemView checks for this exact "WALLET" type to choose the wallet icon
            // and the wallet currency label.
            wallet.setAccountType("WALLET");
            wallet.setDisplayName(getString(R.string.my_account_balances));
            wallet.setAllowAddCash(true);
            wallet.setAllowCashOut(true);
        }
        return wallet;
    }

    public boolean isLoadingData() {
        return loadingData;
    }

    /**
     * Counts real rows, the wallet row included, but not the adapter's placeholder row.
     */
    public int getItemCount() {
        return this.accounts.size();
    }

    public boolean isResizeList() {
        return resizeList;
    }

    public void setResizeList(boolean resizeList) {
        this.resizeList = resizeList;
    }

    public boolean isIncludeWallet() {
        return includeWallet;
    }

    public void setIncludeWallet(boolean includeWallet) {
        this.includeWallet = includeWallet;
    }

    public boolean isOnlyCards() {
        return onlyCards;
    }

    public void setOnlyCards(boolean onlyCards) {
        this.onlyCards = onlyCards;
    }

    /**
     * Returns the live list the adapter draws from, so any change a caller makes shows on the next
     * redraw.
     */
    public ArrayList<AccountRepresentation> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<AccountRepresentation> accounts) {
        this.accounts = accounts;
    }

    /**
     * Builds a new list and leaves the shown list as it is. The extra slot in the capacity is for
     * the wallet row, which is added at the front only when createWallet returns one.
     */
    public ArrayList<AccountRepresentation> getAccountsAndAddWallet() {
        ArrayList<AccountRepresentation> accountsWithWallet = new ArrayList<AccountRepresentation>(this.accounts.size() + 1);
        accountsWithWallet.addAll(accounts);
        AccountRepresentation wallet = createWallet();
        if (wallet != null) {
            accountsWithWallet.add(0, wallet);
        }
        return accountsWithWallet;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; any other host fails here, while
            // attaching, with a message that names the interface.
            mListener = (OnAccountInteractionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnAccountInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that network callbacks that arrive after detach skip the listener calls.
        mListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (null != mListener) {
            // A real count of 0 means the only row is the placeholder. Clicking it at position 0
            // would otherwise call accounts.get(0) on an empty list.
            if(((AccountItemArrayAdapter) getListAdapter()).getRealCount() != 0) {
                mListener.onAccountSelected(this.accounts.get(position));
            }
        }
    }

    /**
     * Static, so it can fill any view that has the accountName, currency and countryFlag children.
     * The icon name is made from the account: a prepaid card uses its card type, a "WALLET"
     * account uses flag_wallet, and any other account uses its currency, so "USD" becomes
     * flag_usd.
     */
    public static void fillAccountItemView(final Resources resources, final Context context, View rowView, final AccountRepresentation account) {
        TextView accountNameTextView = (TextView) rowView.findViewById(R.id.accountName);
        TextView currencyTextView = (TextView) rowView.findViewById(R.id.currency);
        ImageView countryFlagImageView = (ImageView) rowView.findViewById(R.id.countryFlag);
        int resID;
        // The prepaid-card check comes first, so a prepaid card is labelled as a card even if its
        // type is "WALLET".
        if (account.isPrepaidCard()) {
            if (account.getIsVirtualCard()) {
                accountNameTextView.setText("Virtual Account " + account.getDisplayName());
            } else {
                accountNameTextView.setText(account.getDisplayName());
            }
            resID = resources.getIdentifier("flag_" + account.getCardType().toLowerCase(), "drawable", context.getPackageName());
        } else if (account.getAccountType() != null && account.getAccountType().equals("WALLET")) {
            accountNameTextView.setText(account.getDisplayName());
            resID = resources.getIdentifier("flag_wallet", "drawable", context.getPackageName());
        } else {
            accountNameTextView.setText(account.getDisplayName());
            resID = resources.getIdentifier("flag_" + account.getCurrencyCode().toLowerCase(), "drawable", context.getPackageName());
        }
        accountNameTextView.requestLayout();
        // Wallet rows show the wallet string here, because createWallet sets no currency code.
        if (account.getAccountType() != null && account.getAccountType().equals("WALLET")) {
            currencyTextView.setText(context.getString(R.string.wallet));
        } else {
            currencyTextView.setText(account.getCurrencyCode());
        }

        // getIdentifier returns 0 when no drawable has that name, and then the ImageView keeps
        // whatever the layout gave it.
        if (resID != 0) {
            countryFlagImageView.setImageDrawable(resources.getDrawable(resID));
        }
    }

    /**
     * Adapter over the fragment's own accounts list. It reads the fragment's flags and loading
     * state to decide how to draw and resize.
     */
    protected static class AccountItemArrayAdapter extends ArrayAdapter<AccountRepresentation> {
        private AccountItemFragment fragment;

        public AccountItemArrayAdapter(Context context, AccountItemFragment fragment,
                List<AccountRepresentation> values) {
            super(context, R.layout.fragment_account_listitem, values);
            this.fragment = fragment;
        }

        /**
         * Add one item if there are no rows to display
         */
        @Override
        public int getCount() {
            // For example, 0 accounts gives 1 placeholder row and 3 accounts gives 3 rows.
            int count = super.getCount();
            return Math.max(1, count);
        }

        /**
         * The 'real' Count of objects actually in the model
         */
        public int getRealCount() {
            return super.getCount();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // The height is recomputed on every data change, including the loading and error
            // redraws.
            if (fragment.isResizeList()) {
                ListViewUtil.setListViewHeightBasedOnChildren(this.fragment.getListView());
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; each call inflates a new row, so a recycled placeholder
            // view is never filled as an account row or the other way round.
            LayoutInflater inflater = (LayoutInflater) getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            // Checks the fragment's list, which is the adapter's own list, so this matches
            // getRealCount() == 0.
            if (fragment.getAccounts().size() == 0) {
                if (fragment.isLoadingData()) {
                    rowView = inflater.inflate(R.layout.listview_loading, parent, false);
                } else {
                    rowView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
                    TextView loadingTextView = (TextView) rowView
                                    .findViewById(android.R.id.text1);
                    if (this.fragment.isOnlyCards()) {
                        loadingTextView.setText(getContext().getResources().getText(R.string.no_cards));
                    } else {
                        loadingTextView.setText(getContext().getResources().getText(R.string.no_accounts));
                    }
                }
            }
            else {
                rowView = inflater.inflate(R.layout.fragment_account_listitem, parent, false);
                AccountRepresentation account = this.getItem(position);

                AccountItemFragment.fillAccountItemView(this.fragment.getResources(), getContext(), rowView, account);
            }

            return rowView;
        }
    }

    /**
     * onAccountItemsLoadedSuccessful gets true for results served from the cache.
     */
    public interface OnAccountInteractionListener {
        public void onAccountSelected(AccountRepresentation entity);
        public void onAccountItemsLoadedSuccessful(boolean fromCache);
        public void onAccountItemsLoadedWithError(RestResponse errorResponse);
    }

}
