/*
 * A frame view that shows the configured mini-player image as its background, optional tag images,
 * and a centred tip text drawn straight onto the canvas. setupImages builds the tag image children
 * once and keeps the NetworkImageView ones in a list. bindMatch then shows or hides that list from
 * the match state and records the match tips. Two text fields are shared: stringTips decides
 * whether anything changed, and fallbackText is what drawText paints unless a live match's tips
 * contain "未开始".
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.tagimage.ImageTagUtils;
import app.tagimage.TagImage;

public class PlayerImageView extends TVCompatFrameLayout {
    private List<NetworkImageView> images = null; // 用于决定显示/隐藏的控件列表
    protected Paint paint = null;
    protected MatchDetail match = null;
    protected boolean live = false;
    private String stringTips = "";  // 当前的提示信息
    private String fallbackText = ""; // 实际绘制的提示文本

    public PlayerImageView(Context context) {
        this(context, null);
    }

    public PlayerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        images = new ArrayList<>();
        // The default image URL comes from the config key. Black is used while it loads and on
        // error, and the result becomes the view background rather than image content.
        GlideServiceHelper.getGlideService().into(this, (RequestBuilder)
                GlideServiceHelper.getGlideService().with(this).load(ConfigHelper.getInstance().getUrl("img_miniplayer_default"))
                        .placeholder(R.color.black)
                        .error(R.color.black),
                drawable -> applyBackground(drawable));
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void applyBackground(Drawable drawable) {
        ViewCompat.setBackground(this, drawable);
    }

    /**
     * setupImages      生成需要显示/隐藏的控件
     * <p>
     * showImages       显示图片控件
     * <p>
     * hideImages       隐藏图片控件
     * <p>
     * List<TagImage> list 用于生成子控件的数据
     * float factor   图片尺寸的缩放因子
     */

    public final void setupImages(List<TagImage> list, float factor) {
        // A null list leaves the view untouched, and a non-empty images list means setup already
        // ran, so later calls do nothing.
        if (list == null) {
            return;
        }
        if (images.size() > 0) {
            return;
        }

        ImageTagUtils.addTagViews(this, list);
        // Every NetworkImageView child is collected, including any that existed before this call,
        // not only the tag views just added.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof NetworkImageView) {
                NetworkImageView imageView = (NetworkImageView) child;
                FrameLayout.LayoutParams params = (LayoutParams) imageView.getLayoutParams();
                if (params != null) {
                    // Sizes scale by factor and truncate, e.g. 100 x 40 with factor 1.5 gives 150
                    // x 60, and 45 with factor 0.9 gives 40.
                    params.height = (int) (params.height * factor);
                    params.width = (int) (params.width * factor);
                    imageView.setLayoutParams(params);
                }
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                images.add(imageView);
            }
        }
    }

    public final void showImages() {
        for (NetworkImageView img : images) {
            img.setVisibility(View.VISIBLE);
        }
    }

    public final void hideImages() {
        for (NetworkImageView img : images) {
            img.setVisibility(View.GONE);
        }
    }

    public void bindMatch(MatchDetail match, boolean live, boolean ignoreStringTips) {
        // With a null match or live false the call returns early, keeping the previous match, live
        // flag and image visibility.
        if (match == null || !live) {
            return;
        }
        this.match = match;
        this.live = live;

        // Tag images are shown only for status 0 with live type "1"; every other combination hides
        // them.
        if (this.match.getMatchStatus() == 0 && "1".equals(match.getLiveType())) {
            showImages();
        } else {
            hideImages();
        }
        // stringTips takes the new tips even when ignoreStringTips is true, so a later
        // setStringTips with the same non-empty text is skipped and fallbackText stays unchanged.
        if (TextUtils.isEmpty(stringTips) || !TextUtils.equals(stringTips, match.getLiveTips())) {
            stringTips = match.getLiveTips();
            // 仅根据调用者要求决定更新背景提示文本
            if (!ignoreStringTips) {
                fallbackText = match.getLiveTips() == null ? "" : match.getLiveTips();
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    protected void drawText(Canvas canvas) {
        // The match tips win only while live is true and they contain "未开始"; otherwise the stored
        // fallbackText is painted.
        String text = (match != null && live) && (match.getLiveTips() != null && match.getLiveTips().contains("未开始")) ? match.getLiveTips() : fallbackText;
        if (text.contains("\n")) {
            //如果有换行符则多行显示
            String[] split = text.split("\n", -1);
            // Only the first two lines are drawn. Empty lines, as with text "\n", draw as
            // nothing.
            if (split.length >= 2) {
                canvas.save();
                paint.setTextSize(AutoDesignUtils.designpx2px(36.0F));
                paint.setColor(getResources().getColor(R.color.tv_teamLogoView_textColor));
                // setColor replaces the alpha channel, so alpha 204 of 255 (80% opacity) must be
                // applied after it.
                paint.setAlpha(204);
                float x = (canvas.getWidth() - paint.measureText(split[0])) / 2;
                // The first line's baseline sits at the vertical centre and the second 50 px
                // lower, each centred on its own measured width.
                canvas.drawText(split[0], x, canvas.getHeight() / 2f, paint);
                float x1 = (canvas.getWidth() - paint.measureText(split[1])) / 2;
                canvas.drawText(split[1], x1, canvas.getHeight() / 2f + 50, paint);
                canvas.restore();
            }
        } else {
            //单行文字展示
            canvas.save();
            paint.setTextSize(AutoDesignUtils.designpx2px(36.0F));
            paint.setColor(getResources().getColor(R.color.tv_teamLogoView_textColor));
            paint.setAlpha(204);
            // Centring example: a 400 px wide canvas and a 120 px text give x = (400 - 120) / 2 =
            // 140.
            float x = (canvas.getWidth() - paint.measureText(text)) / 2;
            canvas.drawText(text, x, canvas.getHeight() / 2f, paint);
            canvas.restore();
        }
    }

    /**
     * 设置背景中显示的提示文本
     */
    public void setStringTips(String text) {
        // The text is stored in both fields and redrawn when the current tips are empty or differ;
        // passing the same text again does nothing.
        if (TextUtils.isEmpty(stringTips) || !TextUtils.equals(stringTips, text)) {
            stringTips = text;
            fallbackText = text;
            invalidate();
        }
    }
}
