/*
 * Shows one image full screen in a zoomable PhotoView, loading the URL passed under
 * Constants.ImageUrl, with a back button that closes the screen.
 */
package com.almenix.photoposeskids.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bumptech.glide.Glide;
import com.almenix.photoposeskids.BaseClasses.BaseActivity;
import com.almenix.photoposeskids.R;
import com.almenix.photoposeskids.Utils.Constants;
import com.github.chrisbanes.photoview.PhotoView;

public class ViewFullPhoto extends BaseActivity {

    private PhotoView ivPhoto;
    private ImageButton icBack;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_full_photo);
        // getExtras returns null when the intent carries no extras, and this line then throws
        // before any view is bound.
        imageUrl = getIntent().getExtras().getString(Constants.ImageUrl);
        init();
        clickListener();
        // This runs after init so that ivPhoto is already bound when Glide loads into it.
        Glide.with(this).load(imageUrl).into(ivPhoto);
    }

    public void init() {
        ivPhoto = findViewById(R.id.ivPhoto);
        icBack = findViewById(R.id.icBack);
    }

    public void clickListener() {
        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this activity and returns to the screen that opened it.
                ViewFullPhoto.this.finish();
            }
        });
    }
}
