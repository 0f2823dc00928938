/*
 * Hosts a WebViewFragment inside the shared toolbar layout and forwards menu creation and toolbar
 * selections to it.
 */
package com.weldabex.module.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;

import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;

public class MyWebViewActivity extends ParentActivity {

    private static final String TAG5 = "MyWebViewActivity";

    private WebViewFragment webFragment = null;

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setContentView(R.layout.toolbar_activity);

        // The fragment is created only here, so onToolbarItemSelected and onCreateOptionsMenu need
        // initData to have run; before that webFragment is null.
        webFragment = new WebViewFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.ll_content, webFragment).
                show(webFragment).commit();
    }

    @Override
    protected void onPauseBroadcast(Context ctx, Intent intent) {

    }

    @Override
    protected IntentFilter getPauseFilter() {
        // No actions to listen for, matching the empty onPauseBroadcast above.
        return null;
    }

    @Override
    public boolean onToolbarItemSelected(int menuId) {
        return webFragment.onToolbarItemSelected(menuId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        webFragment.onCreateOptionsMenu(menu, getMenuInflater());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // ViewManager is told first, then the base class handles the back press.
        ViewManager.getInstance().finishActivity(this);
        super.onBackPressed();
    }

    @Override
    public String getPageName() {
        return TAG5;
    }

}
