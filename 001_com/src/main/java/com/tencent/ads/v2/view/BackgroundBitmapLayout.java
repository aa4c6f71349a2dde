/*
 * Draws a progress bar over the layout's normal content, reading the bar bitmap and fill fraction
 * from the owning OttVideoAdDetailView at each draw pass.
 */
package com.tencent.ads.v2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.adcore.utility.AdCoreUtils;

class BackgroundBitmapLayout extends LinearLayout {
    final OttVideoAdDetailView owner;

    BackgroundBitmapLayout(OttVideoAdDetailView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // Draws the filled part of the loading bar along the bottom edge
        if (owner.loadingBar != null) {
            // The source crop matches the on-screen fill, e.g. progress 0.25 on a 400-pixel bitmap
            // takes columns 0 to 100 and stretches them over the left quarter.
            Rect rect = new Rect(0, 0, (int) (owner.loadingBar.getIntrinsicWidth() * owner.progress), owner.loadingBar.getIntrinsicHeight());
            // Bar thickness is the bitmap height scaled against the grandparent view's height;
            // subtracting it from getHeight pins the bar to the bottom edge.
            int top = getHeight() - AdCoreUtils.getValueRelativeTo1080P(((View) owner.getParent().getParent()).getHeight(),
                    owner.loadingBar.getIntrinsicHeight());
            Rect rect2 = new Rect(0, top, (int) (getWidth() * owner.progress), getHeight());
            canvas.drawBitmap(((BitmapDrawable) owner.loadingBar).getBitmap(), rect, rect2, null);
        }
    }
}
