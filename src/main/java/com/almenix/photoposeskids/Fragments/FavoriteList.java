/*
 * Shows the favorites stored in the local database as a vertical list, or a label when there are
 * none. On view creation, and on resume while the shared isFavSec flag is set, it clears the
 * application-wide favList, copies each stored TattooModel into an UploadData and hands that list
 * to a new AdapterFavoriteList along with the database and the RecyclerView. The nested
 * CustomTypefaceSpan draws and measures text with a given Typeface and imitates bold or italic
 * that the new face lacks.
 */
package com.almenix.photoposeskids.Fragments;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almenix.photoposeskids.Adapters.AdapterFavoriteList;
import com.almenix.photoposeskids.BaseClasses.BaseClass;
import com.almenix.photoposeskids.BaseClasses.BaseFragment;
import com.almenix.photoposeskids.DatabaseHandler.DatabaseHandler;
import com.almenix.photoposeskids.Models.TattooModel;
import com.almenix.photoposeskids.Models.UploadData;
import com.almenix.photoposeskids.R;

import java.util.List;

public class FavoriteList extends BaseFragment {

    private View view;
    private RecyclerView rvFavorite;
    private DatabaseHandler db;
    private BaseClass baseClass;
    /**
     * Static, so the label is reachable without an instance; it points at the view of the most
     * recently created fragment.
     */
    public static TextView noFav;

    public static FavoriteList newInstance() {
        FavoriteList fragment = new FavoriteList();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_favorite_list, container, false);
        baseClass = (BaseClass) getActivity().getApplicationContext();
        rvFavorite = view.findViewById(R.id.rvFavorite);
        rvFavorite.setNestedScrollingEnabled(false);
        db = new DatabaseHandler(getContext());
        noFav = view.findViewById(R.id.noFav);
        setTypeFace(noFav,"comic.ttf",this);
        // favList lives in the Application object and outlives this fragment, so it is emptied
        // before being rebuilt rather than appended to.
        baseClass.favList.clear();
        List<TattooModel> favsList = db.getAllFavorites();
        UploadData upload;
        // Only five fields are copied; the row id is not carried into UploadData.
        for (int i = 0; i < favsList.size(); i++) {
            upload = new UploadData();
            upload.setArtistName(favsList.get(i).getArtistName());
            upload.setDownloads(favsList.get(i).getDownloads());
            upload.setImageUrl(favsList.get(i).getImgUrl());
            upload.setCategory(favsList.get(i).getTattooCategory());
            upload.setTattooLink(favsList.get(i).getTattooLink());
            baseClass.favList.add(upload);
        }
        Log.e("list size", "" + baseClass.favList.size());
        // With no favorites nothing is changed here, so the label and list keep the visibility the
        // layout gives them.
        if (baseClass.favList.size() > 0) {
            noFav.setVisibility(View.GONE);
            rvFavorite.setVisibility(View.VISIBLE);
            rvFavorite.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            AdapterFavoriteList adapter = new AdapterFavoriteList(baseClass.favList, getActivity(), db, rvFavorite, baseClass);
            rvFavorite.setAdapter(adapter);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This method does not clear isFavSec, so every later resume reloads from the database
        // while the flag stays true.
        if (baseClass.isFavSec) {
            baseClass.favList.clear();
            List<TattooModel> favsList = db.getAllFavorites();
            UploadData upload;
            for (int i = 0; i < favsList.size(); i++) {
                upload = new UploadData();
                upload.setArtistName(favsList.get(i).getArtistName());
                upload.setDownloads(favsList.get(i).getDownloads());
                upload.setImageUrl(favsList.get(i).getImgUrl());
                upload.setCategory(favsList.get(i).getTattooCategory());
                upload.setTattooLink(favsList.get(i).getTattooLink());
                baseClass.favList.add(upload);
            }
            Log.e("list size", "" + baseClass.favList.size());
            // An empty result hides the list, whose earlier adapter is left as it was, and shows
            // the empty label.
            if (baseClass.favList.size() > 0) {
                noFav.setVisibility(View.GONE);
                rvFavorite.setVisibility(View.VISIBLE);
                rvFavorite.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                AdapterFavoriteList adapter = new AdapterFavoriteList(baseClass.favList, getActivity(), db, rvFavorite, baseClass);
                rvFavorite.setAdapter(adapter);
            } else {
                noFav.setVisibility(View.VISIBLE);
                rvFavorite.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface newType;

        /**
         * family goes to TypefaceSpan, but both drawing and measuring apply type instead.
         */
        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            newType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            // A paint with no typeface counts as plain, so no style gets faked.
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            // Styles the old face had that tf lacks are imitated: old BOLD_ITALIC (3) with tf
            // NORMAL (0) gives fake 3, setting fake bold and a -0.25 skew; with tf BOLD (1), fake
            // is 2 and only the skew is added. tf must not be null, since its style is read.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

}
