/*
 * The drawer menu is built from two parallel lists, titles for the adapter and activity classes
 * for navigation, filled in the same order on each view creation so that one position indexes
 * both. Overview and history are always listed; passbook and transfer are added only when the
 * host's ConfigService enables them. The host must call setUp after its layout is set, which ties
 * an ActionBarDrawerToggle to the DrawerLayout so the home button opens and closes the drawer.
 */
package com.tallatia.mobile.dagger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tallatia.mobile.R;
import com.tallatia.mobile.activities.HistoryActivity;
import com.tallatia.mobile.activities.OverviewActivity;
import com.tallatia.mobile.activities.PassbookActivity;
import com.tallatia.mobile.activities.TransferAccountActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation drawer: lists the screens that the platform's configuration enables and opens
 * the chosen one. The host must be a {@link NavigationDrawerBaseActivity}.
 */
public class NavigationDrawerFragment extends Fragment {
    /**
     * Entries at the same index belong together; addScreen is the only place either list grows,
     * which keeps them aligned.
     */
    private final List<String> titles = new ArrayList<String>();
    private final List<Class<?>> screens = new ArrayList<Class<?>>();
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private View mFragmentContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared because onCreateView runs again whenever the view is recreated, and the entries
        // would otherwise double.
        titles.clear();
        screens.clear();
        addScreen(R.string.title_overview, OverviewActivity.class);
        addScreen(R.string.title_history, HistoryActivity.class);
        // Example: with passbook off and transfer on, the positions are 0 overview, 1 history, 2
        // transfer.
        if (((NavigationDrawerBaseActivity) getActivity()).configService.isPassbookEnabled()) {
            addScreen(R.string.title_passbook, PassbookActivity.class);
        }
        if (((NavigationDrawerBaseActivity) getActivity()).configService.isTransferEnabled()) {
            addScreen(R.string.title_transfer, TransferAccountActivity.class);
        }

        ListView drawerListView = new ListView(getActivity());
        drawerListView.setBackgroundResource(android.R.color.background_light);
        // The adapter reads the same titles list that addScreen fills.
        drawerListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return drawerListView;
    }

    private void addScreen(int titleResId, Class<?> screen) {
        titles.add(getString(titleResId));
        screens.add(screen);
    }

    /**
     * Closes the drawer and opens the chosen screen, unless it is the one showing.
     */
    private void selectItem(int position) {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        // The check is on the host's type, so choosing history while already on HistoryActivity
        // only closes the drawer.
        if (!screens.get(position).isInstance(getActivity())) {
            startActivity(new Intent(getActivity(), screens.get(position)));
        }
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The drawer's own view, later used to close it and to test whether it is open.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilding the options menu on open and close lets host menus depend on
                // isDrawerOpen.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        ((NavigationDrawerBaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Brings the indicator into line with the drawer's current open or closed state.
        mDrawerToggle.syncState();
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp has run.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press; all other items fall through to the default
        // handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
