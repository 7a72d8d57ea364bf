/*
 * Shows the privacy policy page bundled in the app's assets in a WebView below a toolbar, and
 * leaves the screen when a menu item is chosen.
 */
package com.obrevio.taskify.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.obrevio.taskify.R;

public class PrivacyPolicyActivity extends BaseActivity{
    private Toolbar toolbar;
    private WebView webview;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        webview=(WebView)findViewById(R.id.tv);
        webview.loadUrl("file:///android_asset/TaskifyPrivacyPolicy.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the toolbar home button, acts as a back press and closes the
        // screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
