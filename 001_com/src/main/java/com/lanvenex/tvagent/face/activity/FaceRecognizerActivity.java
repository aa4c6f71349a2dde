/*
 * Full-screen, title-less screen that shows a face recognition result over a background bitmap
 * taken from FaceManager. The bitmap is set again whenever an existing instance receives a new
 * intent, and FaceManager is released when the activity is destroyed.
 */
package com.lanvenex.tvagent.face.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.lanvenex.tvability.R;
import com.lanvenex.tvagent.face.FaceManager;
import com.lanvenex.tvagent.face.widget.FaceRecognizerResultView;
import util.LogUtil;

public class FaceRecognizerActivity extends Activity {

    private static final String TAG = "FaceRecognizerActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.Logger2.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_face_result);

        Bitmap bitmap = FaceManager.getInstance().getBackgroundBitmap();
        FaceRecognizerResultView view = (FaceRecognizerResultView) findViewById(R.id.face_result_view);
        view.setBackgroundBitmap(bitmap);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.Logger2.i(TAG, "onNewIntent");
        super.onNewIntent(intent);

        // The bitmap is fetched again here because a reused instance does not run onCreate again.
        Bitmap bitmap = FaceManager.getInstance().getBackgroundBitmap();
        FaceRecognizerResultView view = (FaceRecognizerResultView) findViewById(R.id.face_result_view);
        view.setBackgroundBitmap(bitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases FaceManager's shared state each time this screen is destroyed.
        FaceManager.getInstance().release();
    }

}
