package com.tencent.qqlivetv.dynamicload.core;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Host activity that runs a plugin activity: the launch intent names the plugin package and class
 * ("extra.package", "extra.class"), and every callback is forwarded through a DLActivityBridge.
 * Resources, assets, theme and class loader come from the plugin once it is found.
 */
public class DLProxyFragmentActivity extends FragmentActivity {
    private DLActivityBridge mBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mBridge = new DLActivityBridge(this);
        mBridge.initBridge(getIntent(), savedInstanceState);
        super.onCreate(savedInstanceState);
        mBridge.onCreate(savedInstanceState);
    }

    public String getDTPageId() {
        return mBridge == null ? "" : mBridge.getDTPageId();
    }

    @Override
    public Resources getResources() {
        Resources resources = mBridge == null ? null : mBridge.getResources();
        return resources == null ? super.getResources() : resources;
    }

    @Override
    public AssetManager getAssets() {
        AssetManager assets = mBridge == null ? null : mBridge.getAssets();
        return assets == null ? super.getAssets() : assets;
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = mBridge == null ? null : mBridge.getTheme();
        return theme == null ? super.getTheme() : theme;
    }

    @Override
    public ClassLoader getClassLoader() {
        ClassLoader loader = mBridge == null ? null : mBridge.getClassLoader();
        return loader == null ? super.getClassLoader() : loader;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBridge.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        mBridge.onStart();
        super.onStart();
    }

    @Override
    protected void onRestart() {
        mBridge.onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        mBridge.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mBridge.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mBridge.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mBridge.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mBridge.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        mBridge.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mBridge.onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        mBridge.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mBridge.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mBridge.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        if (mBridge != null) {
            mBridge.onWindowAttributesChanged(params);
        }
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mBridge.onWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mBridge.onCreateOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mBridge.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
