/*
 * Connects a LandingPageView to the WebView's progress and file-upload callbacks. Progress goes to
 * the JS injector and then to the page. A file-chooser request stores the WebView's callback on
 * the page and launches a system chooser. That chooser's main target is a GET_CONTENT picker, and
 * its extra entries are capture actions picked from the accept type. While the stored callback
 * field is set, further requests are refused, and the field is cleared again if the launch throws.
 * The camera intent also records its planned output path in the page's fallbackUrl.
 */
package com.tencent.adwebview.adapter.client;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.js.AdCoreJsBridge;
import com.tencent.adcore.view.AdCoreServiceHandler;
import com.tencent.adcore.view.LandingPageView;
import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;

import java.io.File;

public class AdCorePageWebChromeClient extends AdCoreJsWebChromeClient {

    /**
     * Owner of the callback fields, context, service handler and fallbackUrl that this client
     * reads and writes.
     */
    private LandingPageView mAdCorePage;

    public AdCorePageWebChromeClient(AdCoreJsBridge bridge, LandingPageView page) {
        super(bridge);
        mAdCorePage = page;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The injector is told about progress before the page updates its own progress display.
        JsInjector.getInstance().onProgressChanged(view, newProgress);
        mAdCorePage.onProgressChanged(newProgress);
    }

    /**
     * Accepts a request only while no single-Uri callback is pending; otherwise it returns without
     * ever calling uploadMsg back.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (mAdCorePage.filePathCallback != null)
            return;
        mAdCorePage.filePathCallback = uploadMsg;
        try {
            Intent i = createDefaultOpenableIntent(acceptType);
            ((Activity) mAdCorePage.context).startActivityForResult(i, 1001);
        } catch (Throwable e) {
            // Clearing the field before answering null keeps later requests from being blocked. A
            // context that is not an Activity fails the cast and also ends up here.
            mAdCorePage.filePathCallback = null;
            uploadMsg.onReceiveValue(null);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // With no accept type given, any type is allowed, so all three capture actions are
        // offered.
        openFileChooser(uploadMsg, "*/*");
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // The capture hint is ignored; only the accept type is passed on.
        openFileChooser(uploadFile, acceptType);
    }

    // For Lollipop 5.0+ devices
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning false while a multi-Uri callback is pending tells the WebView this request was
        // not taken.
        if (mAdCorePage.filePathCallbacks != null)
            return false;
        mAdCorePage.filePathCallbacks = filePathCallback;
        try {
            Intent i = createDefaultOpenableIntent("*/*");
            ((Activity) mAdCorePage.context).startActivityForResult(i, 1002);
        } catch (Throwable e) {
            mAdCorePage.filePathCallbacks = null;
            filePathCallback.onReceiveValue(null);
        }
        // 如果无相机权限，提示
        AdCoreServiceHandler serviceHandler = mAdCorePage.serviceHandler;
        // The permission check runs after the launch attempt, whether it worked or not, and only
        // when a service handler exists.
        if (serviceHandler != null
                && !serviceHandler.checkPermission(mAdCorePage.context, Manifest.permission.CAMERA))
            Toast.makeText(mAdCorePage.context, "无相机权限，请在系统设置中为应用打开", Toast.LENGTH_SHORT).show();
        // Returns true even on the failure path, because the callback has already been answered
        // with null.
        return true;
    }

    /**
     * Millisecond time from RenbeLixManager, used to name captured photo files.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private Intent createDefaultOpenableIntent(String acceptType) {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera, camcorder and sound
        // recorder where available.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        i.setType(acceptType);

        Intent chooser = createChooserIntent(createCaptureIntent(acceptType));
        // The GET_CONTENT picker becomes the chooser's main target; the capture intents are listed
        // next to it.
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    private Intent[] createCaptureIntent(String acceptType) {
        if (acceptType.equals("image/*"))
            return new Intent[] { createCameraIntent() };
        else if (acceptType.equals("video/*"))
            return new Intent[] { createCamcorderIntent() };
        else if (acceptType.equals("audio/*"))
            return new Intent[] { createSoundRecorderIntent() };
        else
            return new Intent[] {
                    createCameraIntent(),
                    createCamcorderIntent(),
                    createSoundRecorderIntent()
            };
    }

    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The public DCIM directory.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        if (externalDataDir != null) {
            File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
                    File.separator + "browser-photos");
            // The result of mkdirs is ignored; a directory that already exists is fine.
            cameraDataDir.mkdirs();
            // Produces a path such as <DCIM>/browser-photos/<millis>.jpg.
            String fileName = cameraDataDir.getAbsolutePath() + File.separator
                    + currentTimeMillis() + ".jpg";
            mAdCorePage.fallbackUrl = fileName;
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(
                    new File(mAdCorePage.fallbackUrl)));
        } else {
            // Cleared so that no path from an earlier request is left on the page.
            mAdCorePage.fallbackUrl = null;
        }
        return cameraIntent;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    private Intent createChooserIntent(Intent[] intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        // Only the initial intents are set here; the caller adds EXTRA_INTENT.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }


    @Override
    public Bitmap getDefaultVideoPoster() {
        // On API 24 and later, a null default poster is replaced with a 1x1 RGB_565 bitmap. On
        // older versions, whatever super returns is passed through, null included.
        if (Build.VERSION.SDK_INT >= 24) {
            Bitmap videoPoster = super.getDefaultVideoPoster();
            if (videoPoster == null) {
                videoPoster = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            }
            return videoPoster;
        }
        return super.getDefaultVideoPoster();
    }
}
