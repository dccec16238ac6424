package com.almenix.photoposeskids.BaseClasses;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    /**
     * font is a path inside the assets folder, e.g. "comic.ttf", read through the fragment's
     * activity.
     */
    public void setTypeFace(TextView view, String font, Fragment fragment) {
        Typeface tf = Typeface.createFromAsset(fragment.getActivity().getAssets(), font);
        view.setTypeface(tf);
    }
}
