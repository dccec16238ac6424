/*
 * Shows kid pose items from the Firebase Realtime Database node "Categories"/"KIds" in a
 * two-column staggered grid, adding 20 items per page. populateData reads every child once into
 * baseClass.temp, reverses their order, copies the first page into baseClass.list and binds the
 * adapter to that list. Scrolling the NestedScrollView exactly to its bottom waits about three
 * seconds on a worker thread and then runs getDataFromUrl, which appends the next page. The field
 * index, shared by onCreateView, populateData and the task, marks the next item of temp to copy. A
 * local broadcast and the isFav flag in the application object both make the grid redraw.
 */
package com.almenix.photoposeskids.Fragments;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.almenix.photoposeskids.Adapters.AdapterCategoryItems;
import com.almenix.photoposeskids.BaseClasses.BaseClass;
import com.almenix.photoposeskids.BaseClasses.BaseFragment;
import com.almenix.photoposeskids.Models.UploadData;
import com.almenix.photoposeskids.R;
import com.almenix.photoposeskids.Utils.Constants;
import com.almenix.photoposeskids.Utils.TinyDB;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Collections;
import java.util.Map;

public class FragCategoryItemListTest extends BaseFragment {


    private TinyDB tinyDB;
    private ProgressDialog progressDialog;
    private DatabaseReference ref;
    private static long lastAdTime;
    private RecyclerView.LayoutManager mLayoutManager;
    private AdapterCategoryItems adapter;
    private RecyclerView recyclerView;
    /**
     * Assigned only in newInstance; both places that build the adapter pass obj rather than this.
     */
    public static FragCategoryItemListTest obj;
    private BaseClass baseClass;
    private AVLoadingIndicatorView avInd;
    private LinearLayout llIndicator;
    private NestedScrollView nvMain;


    private double offSet = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Position in baseClass.temp of the next item to append to baseClass.list.
     */
    private int index=0;
    private TextView tvLoadMsg;

    private View view;

    public static FragCategoryItemListTest newInstance() {
        obj = new FragCategoryItemListTest();
        return obj;
    }

    /**
     * Only logs the "message" extra and redraws the grid from baseClass.list; it is registered in
     * onCreateView for the Constants.FavTattooDeleted action.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("message");
            Log.d("receiver", "Got message: " + message);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the receiver stops getting broadcasts
        // once the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_category_items_list, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.loading);
        // Shown before any data exists; it is dismissed at once when the list is already filled,
        // otherwise by the 5-second timer below, whether or not the fetch has finished.
        progressDialog.show();

        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(mMessageReceiver,
                        new IntentFilter(Constants.FavTattooDeleted));

        tinyDB = new TinyDB(getActivity());
        avInd = view.findViewById(R.id.avInd);
        llIndicator = view.findViewById(R.id.llIndicator);
        baseClass = (BaseClass) getActivity().getApplicationContext();

        recyclerView = view.findViewById(R.id.rvCategoryItems);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Nested scrolling is off so the outer NestedScrollView does the scrolling, and that is
        // the view whose position callNestedListListener checks.
        recyclerView.setNestedScrollingEnabled(false);
        tvLoadMsg=view.findViewById(R.id.tvLoadMsg);
        tvLoadMsg.setTextColor(getActivity().getResources().getColor(R.color.colorPrimary));
        // The flag defaults to false, so the load message shows until Constants.LoadMsg has been
        // stored as true.
        if (tinyDB.getBoolean(Constants.LoadMsg,false)) {
            tvLoadMsg.setVisibility(View.GONE);
        }else {
            tvLoadMsg.setVisibility(View.VISIBLE);
        }


        nvMain=view.findViewById(R.id.nvMain);
        // The lists live in the application object and outlive this fragment. If items were loaded
        // earlier, they are shown again with no new fetch, and paging goes on from the end of the
        // shown list.
        if (baseClass.list.size()!=0){
            // For example, with 40 items already shown, index becomes 40 and the next page starts
            // at temp item 40.
            index = baseClass.list.size();
            adapter = new AdapterCategoryItems(obj, baseClass.list, baseClass);
            recyclerView.setAdapter(adapter);
            progressDialog.dismiss();

        }else {
            populateData();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            },5000);
        }

        loadAds();

        callNestedListListener();
        return view;
    }

    private void callNestedListListener(){
        nvMain.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {

                        // The last child is the content inside the scroll view; diff is how far
                        // its bottom lies below the visible bottom edge.
                        View view = nvMain.getChildAt(nvMain.getChildCount() - 1);

                        int diff = (view.getBottom() - (nvMain.getHeight() + nvMain
                                .getScrollY()));

                        // Only an exact zero counts: content bottom 2400, view height 800 and
                        // scrollY 1600 give 2400 - (800 + 1600) = 0, so a page load starts.
                        if (diff == 0) {
                            // your pagination code
                            Log.e("Nested Scroll", "Difference " + diff);
                            // temp holds every fetched item and list the shown ones, so equal
                            // sizes mean nothing is left to add.
                            if (baseClass.list.size() != baseClass.temp.size()) {

                                llIndicator.setVisibility(View.VISIBLE);
                                // Sleeps in 100 ms steps until 3000 ms (30 steps) while the
                                // indicator shows; finally posts the task even if the sleep is
                                // interrupted. Each scroll event that reaches the bottom starts
                                // its own thread.
                                Thread t1 = new Thread() {
                                    int wait = 0;

                                    public void run() {
                                        try {
                                            super.run();
                                            while (wait < 3000) {
                                                sleep(100);
                                                wait += 100;
                                            }
                                        } catch (Exception e) {

                                        } finally {
                                            // Started on the main thread and run by its executor,
                                            // so the dialog and the shown list change only there.
                                            nvMain.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new getDataFromUrl().executeOnExecutor(ContextCompat.getMainExecutor(nvMain.getContext()));
                                                }
                                            });
                                        }
                                    }
                                };
                                t1.start();
                            }
                        }
                    }
                });
    }


    public void loadAds() {
        long currentTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("resume","called");
        // isFav lives in the application object; it is cleared after the redraw so one change
        // causes one refresh.
        if (baseClass.isFav) {
            adapter.notifyDataSetChanged();
            baseClass.isFav = false;
        }
    }

    public void populateData() {
        // Only the shown list is emptied; fetched items are appended to baseClass.temp.
        baseClass.list.clear();

        ref = FirebaseDatabase.getInstance().getReference().child("Categories")
                .child("KIds");

        // A single-value listener gets the whole node once and is then removed, so later database
        // changes do not reach this screen.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.e("List size"," "+dataSnapshot.getChildrenCount());
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    Log.e("Categories"," "+snapshot.getKey()+" "+snapshot.getValue());
                    // Each child must be a map holding all five keys read below; a missing key
                    // makes toString throw a NullPointerException.
                    Map map = (Map) snapshot.getValue();

                    UploadData data = new UploadData();
                    data.setArtistName(map.get("artistName").toString());
                    data.setImageUrl(map.get("imageUrl").toString());
                    data.setCategory(map.get("category").toString());
                    data.setTattooLink(map.get("tattooLink").toString());
                    data.setDownloads(map.get("downloads").toString());
                    // Every loaded item starts marked "NO", whatever favourites state was held
                    // before.
                    data.setIsFav("NO");
                    baseClass.temp.add(data);

                }
                // Reversing makes the last child returned by the database the first item shown.
                Collections.reverse(baseClass.temp);

                Log.e("list size"," "+baseClass.temp.size());

                // First page: at most 20 items. Afterwards index holds the position of the next
                // item to copy, for example 20 for a full page.
                for (int i = 0; i < 20 && i < baseClass.temp.size(); i++) {
                    baseClass.list.add(baseClass.temp.get(i));
                    index = i + 1;
                }
                // A new adapter replaces any earlier one so the grid binds to the refilled list.
                adapter = new AdapterCategoryItems(obj, baseClass.list, baseClass);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });





    }

    /**
     * Adds the next page to baseClass.list. It is run by the main thread's executor, as the grid
     * reads the list there, and the grid is refreshed in onPostExecute.
     */
    public class getDataFromUrl extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... param) {
            try {

                // Number of fetched items not yet shown.
                int lMod = baseClass.temp.size() - baseClass.list.size();

                Log.e("lMod"," "+lMod+" "+baseClass.list.size());
                // Example: temp 55, list 20, index 20 gives lMod 35, so temp items 20 to 39 are
                // copied and index becomes 40. The next run gets lMod 15 and copies items 40 to 54
                // in the else branch, which does not move index; list then equals temp in size and
                // scrolling starts no more loads.
                if (lMod>20) {
                    Log.e("list size MT"," "+baseClass.temp.size());
                    int end = index + 20;
                    for (int k = index; k < end; k++) {
                        Log.e("value k"," "+k);
                        baseClass.list.add(baseClass.temp.get(k));
                        index = index + 1;
                    }
                } else {
                    Log.e("list size MF"," "+baseClass.temp.size());
                    for (int k = 0; k < lMod; k++) {
                        baseClass.list.add(baseClass.temp.get(index + k));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Redraws after the list has grown, then hides both the dialog and the bottom
                // indicator shown by the scroll listener.
                adapter.notifyDataSetChanged();
                Log.e("final list"," size "+index);
                progressDialog.dismiss();
                llIndicator.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
