/*
 * Gives activities shared helpers that each run one fragment transaction on the support fragment
 * manager, either adding a fragment over what the container holds or replacing it, with or without
 * a back-stack entry, plus a helper that applies a font from the app assets to a text view.
 */
package com.almenix.photoposeskids.BaseClasses;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class BaseActivity extends AppCompatActivity {

    /**
     * The tag names both the fragment and its back-stack entry, so Back undoes this add; commit
     * schedules the transaction rather than running it at once.
     */
    public void addFragmentWithBackstack(int container, Fragment frag, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(container, frag, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void addFragment(int container, Fragment frag, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(container, frag, tag)
                .commit();
    }

    public void replaceFragmentWithBackstack(int container, Fragment frag, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(container, frag, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void replaceFragment(int container, Fragment frag, String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(container, frag, tag)
                .commit();
    }

    /**
     * font is a path inside the assets folder, such as "comic.ttf"; each call builds a fresh
     * Typeface.
     */
    public void setTypeFace(TextView view,String font,Activity activity){
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), font);
        view.setTypeface(tf);
    }


}
