/*
 * Holds the lists and flags that screens share for as long as the process lives; onCreate
 * allocates every list and starts Fresco image loading.
 */
package com.almenix.photoposeskids.BaseClasses;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.almenix.photoposeskids.Models.CategoryModel;
import com.almenix.photoposeskids.Models.UploadData;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;

public class BaseClass extends Application {
    /**
     * Read on resume: isFav by FragCategoryItemList, which resets it, and isFavSec by
     * FavoriteList, which leaves it set.
     */
    public Boolean isFav=false,isFavSec=false;
    public static final boolean ENCRYPTED = true;
    public ArrayList<CategoryModel> model;
    public ArrayList<UploadData>list,favList,temp;
    public   ArrayList<CategoryModel>tempList;
    public DataSnapshot baseDataSnapshot;


    @Override
    public void onCreate() {
        super.onCreate();

        model = new ArrayList();
        list = new ArrayList<>();
        favList = new ArrayList<>();
        tempList = new ArrayList<>();
        temp = new ArrayList<>();
        Fresco.initialize(this);

    }

}
