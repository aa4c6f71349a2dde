package com.tencent.qqlive.easyndk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.io.ByteArrayOutputStream;

/**
 * Draws the native side's text labels (its LabelTTF requests) into PNG images off the proxy's
 * worker thread, and answers them through NativeHttpProxy as image responses on that thread.
 * The alignment mask holds the horizontal alignment in its low four bits (1 left, 2 right,
 * 3 centre) and the vertical one in the next four (1 top, 2 bottom, 3 centre).
 */
public class AsyncLabelTTFHelper {
    private static final String TAG = "AsyncLabelTTFHelper";

    private static volatile AsyncLabelTTFHelper sInstance;

    private AsyncLabelTTFHelper() {
    }

    public static AsyncLabelTTFHelper getInstance() {
        if (sInstance == null) {
            synchronized (AsyncLabelTTFHelper.class) {
                if (sInstance == null) {
                    sInstance = new AsyncLabelTTFHelper();
                }
            }
        }
        return sInstance;
    }

    public void sendLabelTTFRequest(final int key, final String requestUrl, final String penddingKey, final String text,
                                    final int width, final int height, final int alimask, final String fontName,
                                    final int fontSize) {
        ThreadPoolUtils.execTask(new Runnable() {
            public void run() {
                final byte[] bytes = drawLabel(text, width, height, alimask, fontName, fontSize);
                NativeHttpProxy.getInstance().excuteTask(new Runnable() {
                    public void run() {
                        if (bytes == null) {
                            NativeHttpProxy.onImageFailure(1, 1, requestUrl, "label draw failed!", key, penddingKey);
                        } else {
                            NativeHttpProxy.onImageResponse(bytes, false, requestUrl, key, penddingKey);
                        }
                    }
                });
            }
        });
    }

    /**
     * The label as PNG bytes: width and height are the image size (0 takes the text's own size),
     * or null when it cannot be drawn.
     */
    private static byte[] drawLabel(String text, int width, int height, int alimask, String fontName, int fontSize) {
        try {
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(fontSize);
            paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));

            int horizontal = alimask & 0x0F;
            Layout.Alignment alignment = horizontal == 3 ? Layout.Alignment.ALIGN_CENTER
                    : horizontal == 2 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
            int layoutWidth = width > 0 ? width : (int) Math.ceil(Layout.getDesiredWidth(text, paint));
            StaticLayout layout = new StaticLayout(text, paint, Math.max(layoutWidth, 1), alignment, 1.0f, 0.0f, false);
            int imageHeight = height > 0 ? height : layout.getHeight();

            Bitmap bitmap = Bitmap.createBitmap(Math.max(layoutWidth, 1), Math.max(imageHeight, 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int vertical = (alimask >> 4) & 0x0F;
            if (vertical == 3) {
                canvas.translate(0, (imageHeight - layout.getHeight()) / 2f);
            } else if (vertical == 2) {
                canvas.translate(0, imageHeight - layout.getHeight());
            }
            layout.draw(canvas);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            bitmap.recycle();
            return out.toByteArray();
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "drawLabel failed: " + e.getMessage());
            return null;
        }
    }
}
