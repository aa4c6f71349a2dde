/*
 * Shows a cancelable dialog with a picture over a background made from a blurred capture of its
 * owner activity. onCreate inflates the layout through data binding first, then loads the picture
 * and the background, because both write into the binding. The picture falls back to a stock
 * drawable when decoding fails. The background falls back to a plain drawable when there is no
 * owner activity, the capture fails or the blur gives back nothing; a successful blur arrives
 * through a BlurTask callback.
 */
package com.tencent.qqlivetv.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import app.databinding.ImageTextViewBinding;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.DrawableGetter;
import app.util.BlurTask;
import app.util.ScreenCaptureUtil;

public class ErrorDialog extends EyeProtectDialog {
    /**
     * Null until onCreate has run initViews; every load method dereferences it.
     */
    public ImageTextViewBinding binding;
    /**
     * Holds the capture that is handed to BlurTask; it keeps its previous value when a capture
     * throws.
     */
    private Bitmap capturedBitmap;

    private void initViews() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Inflated with no parent view, so its root becomes the dialog's whole content view.
        ImageTextViewBinding inflated = (ImageTextViewBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()), ResourceIds2.dialogNetworkError, null, false);
        this.binding = inflated;
        setContentView(inflated.getRoot());
        loadErrorImage();
        loadGaussBackground();
    }

    private void loadErrorImage() {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 decodes at half the width and half the height, so a quarter of the
        // pixels: an 800×600 resource becomes 400×300.
        options.inSampleSize = 2;
        try {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.networkErrorImage, options);
        } catch (OutOfMemoryError e) {
            // Running out of memory is handled like a failed decode, so the fallback drawable is
            // shown instead.
            TVCommonLog.e("TvNetworkErrorDialog", "loadErrorImage: loadErrorImage: error", e);
            bitmap = null;
        }
        // decodeResource can also return null by itself, and this check covers that case as well
        // as the caught error.
        if (bitmap != null) {
            this.binding.iconImage.setImageBitmap(bitmap);
        } else {
            this.binding.iconImage.setImageDrawable(DrawableGetter.getDrawable(R.drawable.networkErrorFallback));
        }
    }

    private void loadGaussBackground() {
        final Activity ownerActivity = getOwnerActivity();
        // Without an owner activity there is no screen to capture, so the plain background is used
        // at once.
        if (ownerActivity == null) {
            TVCommonLog.e("TvNetworkErrorDialog", "loadGaussBackground: context is not activity just use color!");
            this.binding.posterImage.setImageDrawable(DrawableGetter.getDrawable(ResourceIds.dialogBackground));
            return;
        }
        try {
            // Any exception is only logged; the check below then decides between blurring and the
            // plain background.
            this.capturedBitmap = ScreenCaptureUtil.captureActivity(ownerActivity);
        } catch (Exception e) {
            TVCommonLog.e("TvNetworkErrorDialog", "loadGaussBackground: capture error: ", e);
        }
        Bitmap bitmap = this.capturedBitmap;
        if (bitmap != null) {
            // The capture and the two numeric arguments go to BlurTask unchanged; the result comes
            // back through onResult.
            new BlurTask(ownerActivity, bitmap, 10, 0.0625f).start(new BlurTask.ResultCallback() {
                @Override
                public void onResult(Bitmap blurred) {
                    if (blurred == null) {
                        TVCommonLog.e("TvNetworkErrorDialog", "loadGaussBackground: failed to blur capture just use color!");
                        ErrorDialog.this.binding.posterImage.setImageDrawable(DrawableGetter.getDrawable(ResourceIds.dialogBackground));
                        return;
                    }
                    // The blurred capture is the bottom layer and the overlay drawable is painted
                    // over it.
                    ErrorDialog.this.binding.posterImage.setImageDrawable(new LayerDrawable(new Drawable[]{new BitmapDrawable(ErrorDialog.this.getContext().getResources(), blurred), DrawableGetter.getDrawable(ResourceIds.blurOverlay)}));
                }
            });
        } else {
            this.binding.posterImage.setImageDrawable(DrawableGetter.getDrawable(ResourceIds.dialogBackground));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
        // Focus is requested only after initViews, so input starts inside the freshly inflated
        // content.
        this.binding.getRoot().requestFocus();
    }

    @Override
    public void show() {
        super.show();
    }

    protected ErrorDialog() {
        // Passes null to EyeProtectDialog's constructor.
        super(null);
    }
}
