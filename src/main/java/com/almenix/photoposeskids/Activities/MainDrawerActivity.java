/*
 * Hosts the main screen: a drawer whose menu swaps fragments in the single container, plus a
 * network check at start. onCreate wires the action-bar toggle to the drawer and installs the
 * photo grid only on a first creation. It registers a local receiver for the check's reply and
 * then starts NetworkCheckingService with the current connection flags. The receiver stays
 * registered until onDestroy, so a reply that arrives at any time while the activity lives can
 * raise the toast.
 */
package com.almenix.photoposeskids.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almenix.photoposeskids.BaseClasses.BaseActivity;
import com.almenix.photoposeskids.Fragments.FavoriteList;
import com.almenix.photoposeskids.Fragments.FragCategoryItemListTest;
import com.almenix.photoposeskids.R;
import com.almenix.photoposeskids.Utils.Constants;
import com.almenix.photoposeskids.Utils.NetworkCheckingService;
import com.google.android.material.navigation.NavigationView;

/**
 * The launcher: the photo grid in the container, and a drawer that switches between the grid and
 * the favourites.
 */
public class MainDrawerActivity extends BaseActivity {

    /**
     * Kept as a field so the menu listener can close the drawer after each switch.
     */
    private DrawerLayout drawerLayout;
    /**
     * Shared by onCreate, which syncs it, and onOptionsItemSelected, which passes the home button
     * to it.
     */
    private ActionBarDrawerToggle toggle;

    /**
     * NetworkCheckingService answers on Constants.ServiceBroadcast; only "no" is told to the user.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The constant comes first so a reply without the extra, which gives null, is ignored,
            // as is any value other than "no".
            if ("no".equals(intent.getStringExtra("NetService"))) {
                Toast.makeText(MainDrawerActivity.this, "No internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_drawer);
        drawerLayout = findViewById(R.id.drawerLayout);
        // Both description strings are the app name; ActionBarDrawerToggle uses them only as
        // accessibility text for opening and closing.
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Runs after the listener is added and the up button is enabled, so the indicator starts
        // in step with the drawer's current state.
        toggle.syncState();

        NavigationView navView = findViewById(R.id.navView);
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Favourites is the only special id; any other menu item falls back to the photo
                // grid.
                if (item.getItemId() == R.id.navFavourites) {
                    replaceFragment(R.id.container, FavoriteList.newInstance(), Constants.FragmentFavList);
                } else {
                    replaceFragment(R.id.container, FragCategoryItemListTest.newInstance(), Constants.FragmentCategoryItemsList);
                }
                drawerLayout.closeDrawers();
                // Returning true marks the tapped item as selected in the navigation view.
                return true;
            }
        });
        // After a recreation the fragment manager has already restored the container's fragment,
        // and replacing it again would throw that state away.
        if (savedInstanceState == null) {
            replaceFragment(R.id.container, FragCategoryItemListTest.newInstance(), Constants.FragmentCategoryItemsList);
        }

        // Registered before the service is started, so an early reply is not missed.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(netReceiver, new IntentFilter(Constants.ServiceBroadcast));
        // No active network counts as neither connected nor available.
        NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        Intent intent = new Intent(this, NetworkCheckingService.class);
        intent.putExtra("isNetworkConnected", info != null && info.isConnected());
        intent.putExtra("isNetworkAvailable", info != null && info.isAvailable());
        startService(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's toggle opens and closes the drawer.
        return toggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; the receiver is an inner object holding
        // the activity, so leaving it registered would keep a destroyed activity reachable.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(netReceiver);
    }
}
