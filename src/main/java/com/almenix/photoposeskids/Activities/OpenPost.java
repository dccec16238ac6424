package com.almenix.photoposeskids.Activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almenix.photoposeskids.BaseClasses.BaseActivity;
import com.almenix.photoposeskids.R;
import com.almenix.photoposeskids.Utils.Constants;

/**
 * Shows the post whose link arrives in the Constants.Key extra.
 */
public class OpenPost extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_post);
        WebView wvPost = findViewById(R.id.wvPost);
        // Links open inside this view rather than in a browser.
        wvPost.setWebViewClient(new WebViewClient());
        wvPost.loadUrl(getIntent().getStringExtra(Constants.Key));
    }
}
