/*
 * Lists items in a two-column staggered grid, loading them once from the Firebase Realtime
 * Database and caching them in the application-wide list. If that list is empty, populateData
 * clears it, reads every child under Categories/KIds a single time and then builds the adapter;
 * otherwise the cached list is shown at once. A progress dialog covers loading, and onResume
 * redraws the grid when the shared isFav flag has been set.
 */
package com.almenix.photoposeskids.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.almenix.photoposeskids.Adapters.AdapterCategoryItems;
import com.almenix.photoposeskids.BaseClasses.BaseClass;
import com.almenix.photoposeskids.BaseClasses.BaseFragment;
import com.almenix.photoposeskids.Models.UploadData;
import com.almenix.photoposeskids.R;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class FragCategoryItemList extends BaseFragment {

    private View view;
    private DatabaseReference ref;
    private AdapterCategoryItems adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private InterstitialAd mInterstitialAd;
    private BaseClass baseClass;
    private NestedScrollView nvMain;
    private ProgressDialog progressDialog;
    /**
     * Points at the latest instance made by newInstance; a fragment created any other way does not
     * set it.
     */
    public static FragCategoryItemList obj;
    private static long lastAdTime;

    public static FragCategoryItemList newInstance() {
        FragCategoryItemList fragment = new FragCategoryItemList();
        obj = fragment;
        return fragment;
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
        progressDialog.show();
        baseClass = (BaseClass) getActivity().getApplicationContext();
        recyclerView = view.findViewById(R.id.rvCategoryItems);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setNestedScrollingEnabled(false);
        // An empty cache means nothing has been fetched yet, or the fetch returned nothing, so the
        // network read starts.
        if (baseClass.list.size() == 0) {
            populateData();
            // The dialog closes after a fixed 5000 ms whether or not data has arrived, even if the
            // read fails; onDataChange does not dismiss it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            }, 5000);
        } else {
            // Data cached by an earlier visit is reused, so returning to this screen makes no
            // network call.
            adapter = new AdapterCategoryItems(this, baseClass.list, baseClass);
            recyclerView.setAdapter(adapter);
            progressDialog.dismiss();
        }
        loadAds();
        return view;
    }

    public void loadAds() {
        long curTime = System.currentTimeMillis();
        long lastAdTme = lastAdTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("resume", "called");
        // isFav is reset after one refresh, so later resumes redraw nothing until it is set again.
        if (baseClass.isFav) {
            adapter.notifyDataSetChanged();
            baseClass.isFav = false;
        }
    }


    public void populateData() {
        // Cleared before the asynchronous read so results are not appended to old items; the list
        // stays empty until onDataChange runs.
        baseClass.list.clear();
        ref = FirebaseDatabase.getInstance().getReference().child("Categories").child("KIds");
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("List size", " " + dataSnapshot.getChildrenCount());
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Log.e("Categories", " " + child.getKey() + " " + child.getValue());
                    // Each child must be a map holding all five keys with non-null values, since
                    // toString is called on each.
                    Map td = (Map) child.getValue();
                    UploadData upload = new UploadData();
                    upload.setArtistName(td.get("artistName").toString());
                    upload.setImageUrl(td.get("imageUrl").toString());
                    upload.setCategory(td.get("category").toString());
                    upload.setTattooLink(td.get("tattooLink").toString());
                    upload.setDownloads(td.get("downloads").toString());
                    // Every fetched item starts marked "NO"; the favorites kept in the local
                    // database are not consulted here.
                    upload.setIsFav("NO");
                    baseClass.list.add(upload);
                }
                // The adapter is built only after all children are added, so the grid shows the
                // whole result at once.
                adapter = new AdapterCategoryItems(FragCategoryItemList.this, baseClass.list, baseClass);
                recyclerView.setAdapter(adapter);
            }

            // A failed or cancelled read leaves the list empty and sets no adapter.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }


}
