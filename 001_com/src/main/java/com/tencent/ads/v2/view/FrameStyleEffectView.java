/*
 * Builds a QR-code card: a white rounded panel holding an icon-and-name row, the QR bitmap and a
 * title, with a white description line and an animated scan bar placed over the same frame.
 * showQRCode binds the ad data on the UI thread and, when the ad has a position, adds the view to
 * the container and queues layoutLater. Its applyLayout then sizes everything from the container
 * height and starts the scan animation. Attaching to and detaching from a window restart and
 * cancel that animation.
 */
package com.tencent.ads.v2.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdCreative;
import com.tencent.ads.legonative.widget.LNImageView;
import com.tencent.ads.service.AdConfigManager;
import com.tencent.ads.utility.Utils;

public class FrameStyleEffectView extends FrameLayout {

    private LinearLayout contentLayout;
    private LinearLayout iconRow;
    private LNImageView iconImage;
    private TextView nameView;
    private ImageView qrImage;
    private TextView titleView;
    private TextView descView;
    private ImageView scanImage;
    /**
     * Holds the current infinite scan animation; applyLayout replaces it, and it stays null until
     * the first layout pass.
     */
    private ObjectAnimator scanAnimator;

    public FrameStyleEffectView(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a detach cancels the animator, isStarted is false, so reattaching starts it again
        // from the top; at the first attach it is null unless an earlier layout pass created it.
        if (scanAnimator != null && !scanAnimator.isStarted()) {
            scanAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the endless animation from running on for a view that is off
        // screen.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Creates the view tree without sizes: contentLayout, the rounded card, holds iconRow, qrImage
     * and titleView, while descView and scanImage are direct children of this frame so they can
     * sit over or below the card. Each child gets its parent's default layout params, which
     * applyLayout later casts and edits.
     */
    private void initViews() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(contentLayout);

        iconRow = new LinearLayout(getContext());
        iconRow.setOrientation(LinearLayout.HORIZONTAL);
        iconRow.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(iconRow);

        iconImage = new LNImageView(getContext());
        iconImage.setScaleType(ImageView.ScaleType.FIT_XY);
        iconRow.addView(iconImage);

        nameView = new TextView(getContext());
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        nameView.setIncludeFontPadding(false);
        nameView.setTextColor(Color.BLACK);
        iconRow.addView(nameView);

        qrImage = new ImageView(getContext());
        qrImage.setScaleType(ImageView.ScaleType.FIT_XY);
        contentLayout.addView(qrImage);

        titleView = new TextView(getContext());
        titleView.setTextColor(Color.BLACK);
        titleView.setIncludeFontPadding(false);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        contentLayout.addView(titleView);

        descView = new TextView(getContext());
        descView.setTextColor(Color.WHITE);
        descView.setMaxLines(1);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setIncludeFontPadding(false);
        descView.setGravity(Gravity.CENTER);
        addView(descView);

        scanImage = new ImageView(getContext());
        scanImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(scanImage);
    }

    public void showQRCode(final AdCreative ad, final Bitmap qrBitmap, final ViewGroup container) {
        // Any null argument ends the call with nothing queued; otherwise all view work moves to
        // the UI thread.
        if (qrBitmap == null || ad == null || container == null) {
            return;
        }

        AdTaskMgr.runOnUIThread(() -> bindContent(ad, qrBitmap, container));
    }

    private void bindContent(AdCreative ad, Bitmap qrBitmap, ViewGroup container) {
        // Only the first creative item feeds the icon and name; with an empty item list or a null
        // first item the row keeps whatever it showed before.
        if (!Utils.isEmpty(ad.getItems())) {
            AdCreative.AdCreativeItem item = ad.getItems().get(0);
            if (item != null) {
                if (iconImage != null) {
                    iconImage.setImageUrl(item.getIconUrl());
                }
                if (nameView != null) {
                    nameView.setText(item.getName());
                }
            }
        }

        if (qrImage != null) {
            qrImage.setImageBitmap(qrBitmap);
        }
        if (titleView != null) {
            titleView.setText(ad.getTitle());
        }
        if (descView != null) {
            descView.setText(ad.getDescription());
        }

        if (scanImage != null) {
            // The scan bar image is loaded from the app's assets, not from the ad.
            Utils.setImageFromAssets(scanImage, "images/effect_qr_scan.png");
        }

        // Without a position the content is bound but the view is never added or laid out; with
        // one, the ad becomes the tag and layout is queued after addView, so the params
        // applyLayout casts come from the container.
        if (ad.getPosition() != null) {
            this.setTag(ad);
            container.addView(this);
            layoutLater(ad, container);
        }
    }

    /**
     * Can be called again to resize the card and restart the scan animation for the container's
     * current height; a null ad or container is ignored.
     */
    public void layoutLater(final AdCreative ad, final ViewGroup container) {
        if (ad == null || container == null) {
            return;
        }

        AdTaskMgr.runOnUIThread(() -> applyLayout(container, ad));
    }

    private void applyLayout(ViewGroup container, AdCreative ad) {
        int baseHeight = 254;
        // Every size derives from height, the container height scaled by the ad height over 254,
        // e.g. a 1080-pixel container with ad height 127 gives 1080 × 127 / 254 = 540; multiplying
        // first keeps small ratios from truncating to 0. A container not yet laid out reports 0,
        // making height 0.
        int height = container.getHeight() * ad.getHeight() / baseHeight;

        // The frame's own margins are set only when the container gave it FrameLayout params;
        // under other container types the card stays where the container places it.
        if (this.getLayoutParams() instanceof FrameLayout.LayoutParams && ad.getPosition() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // x and y are both scaled against height, so horizontal placement follows the
            // container's height, not its width.
            layoutParams.leftMargin = AdCoreUtils.getValueRelativeTo1080P(height, ad.getPosition().getX());
            layoutParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(height, ad.getPosition().getY());
            this.requestLayout();
        }

        if (contentLayout != null) {
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                // The card is a fixed 400 units tall with 24 units of top and 16 of side padding;
                // the description placed at 410 below therefore sits just under the card.
                layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(height, 400);

                int marginTop = AdCoreUtils.getValueRelativeTo1080P(height, 24);
                int marginLeft = AdCoreUtils.getValueRelativeTo1080P(height, 16);
                contentLayout.setPadding(marginLeft, marginTop, marginLeft, 0);
            }
            // The corner radius scales with the same height.
            setRoundBackground(contentLayout, height);
        }

        if (iconRow != null) {
            // Only the base width and height fields are set on the row, so its params need no
            // cast.
            ViewGroup.LayoutParams layoutParams = iconRow.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            int gap = AdCoreUtils.getValueRelativeTo1080P(height, 8);
            layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(height, 40);

            if (iconImage != null && iconImage.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
                // The icon is square, its side equal to the 40-unit row height.
                layoutParams1.width = layoutParams.height;
                layoutParams1.height = layoutParams.height;
            }

            if (nameView != null && nameView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) nameView.getLayoutParams();
                // The name starts 8 units right of the icon and fills the rest of the row,
                // ellipsized when too long.
                layoutParams1.leftMargin = gap;
                layoutParams1.width = LayoutParams.MATCH_PARENT;
                layoutParams1.height = layoutParams.height;
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(height, 26));
            }
        }

        if (qrImage != null) {
            if (qrImage.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) qrImage.getLayoutParams();
                // The QR image is 254 units square and sits 17 units below the icon row.
                layoutParams.width = AdCoreUtils.getValueRelativeTo1080P(height, 254);
                layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(height, 254);
                layoutParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(height, 17);
            }
        }

        if (titleView != null && titleView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            // The title matches the QR image's 254-unit width, so long titles are cut with an
            // ellipsis at its edge.
            layoutParams.width = AdCoreUtils.getValueRelativeTo1080P(height, 254);
            layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(height, 30);
            layoutParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(height, 16);
            // Setting the text again lets a standalone layoutLater call show the current ad's
            // title.
            titleView.setText(ad.getTitle());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(height, 26));
        }

        if (descView != null && descView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) descView.getLayoutParams();
            // The description is 286 units wide, which is the card's 254-unit content width plus
            // its two 16-unit side paddings, so the white line lines up with the card beneath it.
            layoutParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(height, 410);
            layoutParams.width = AdCoreUtils.getValueRelativeTo1080P(height, 286);
            layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(height, 22);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(height, 20));
            descView.setText(ad.getDescription());
        }

        if (scanImage != null && scanImage.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scanImage.getLayoutParams();
            // In design units the QR image's top is 24 padding + 40 row + 17 margin = 81, so the
            // 8-unit bar starts at 80, travels 246 to 326 and ends near the QR bottom at 81 + 254
            // = 335.
            layoutParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(height, 80);
            layoutParams.width = AdCoreUtils.getValueRelativeTo1080P(height, 254);
            layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(height, 8);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            scanImage.requestLayout();

            // Cancelling first keeps repeated layout passes from stacking several endless
            // animations on the same translationY property.
            if (scanAnimator != null) {
                scanAnimator.cancel();
            }
            // Scan line sweeps repeatedly down over the QR code
            int scanDepth = AdCoreUtils.getValueRelativeTo1080P(height, 246);
            scanAnimator = ObjectAnimator.ofFloat(scanImage, "translationY", 0, scanDepth);
            // The duration comes from remote configuration. The animator then loops forever until
            // cancelled by the next layout pass or by detaching the view from its window.
            scanAnimator.setDuration(AdConfigManager.getInstance().getScanAnimDuration());
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.setRepeatMode(ValueAnimator.RESTART);
            // Starting here covers the first display, since the view was already attached when
            // this ran and onAttachedToWindow then found no animator.
            scanAnimator.start();
        }
    }

    /**
     * Paints a solid white rounded rectangle behind the given view; the eight equal radii round
     * all four corners alike in x and y, and the null inset leaves no hole.
     */
    private void setRoundBackground(View view, int height) {
        if (view == null) {
            return;
        }

        float radius = AdCoreUtils.getValueRelativeTo1080P(height, 10);
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        view.setBackgroundDrawable(shapeDrawable);
    }

}
