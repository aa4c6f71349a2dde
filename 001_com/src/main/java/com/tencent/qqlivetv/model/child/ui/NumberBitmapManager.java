package com.tencent.qqlivetv.model.child.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the numbers and operators of the parent check as bitmaps: white when normal, dark on a
 * focused button, red for a wrong answer. Bitmaps are kept per style and text, so each is drawn
 * once.
 */
public class NumberBitmapManager {
    private static final float TEXT_SIZE_DP = 48f;
    private static final int COLOR_NORMAL = Color.WHITE;
    private static final int COLOR_FOCUSED = Color.parseColor("#FF1A1A1A");
    private static final int COLOR_ERROR = Color.parseColor("#FFFF4D4D");

    private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();
    private float mTextSizePx = TEXT_SIZE_DP;

    public void init(Context context) {
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            mTextSizePx = TEXT_SIZE_DP * metrics.density;
        }
    }

    public Bitmap getNumberNormalView(String text, Context context) {
        return getBitmap("n", text, COLOR_NORMAL);
    }

    public Bitmap getNumberFocusedView(String text, Context context) {
        return getBitmap("f", text, COLOR_FOCUSED);
    }

    public Bitmap getNumberErrorView(String text, Context context) {
        return getBitmap("e", text, COLOR_ERROR);
    }

    public Bitmap getOperatorView(String symbol, Context context) {
        return getBitmap("o", symbol, COLOR_NORMAL);
    }

    private synchronized Bitmap getBitmap(String style, String text, int color) {
        String content = text == null ? "" : text;
        String key = style + ":" + content;
        Bitmap bitmap = mCache.get(key);
        if (bitmap == null) {
            bitmap = draw(content, color);
            mCache.put(key, bitmap);
        }
        return bitmap;
    }

    private Bitmap draw(String text, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(mTextSizePx);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, 0, -fm.ascent, paint);
        return bitmap;
    }
}
