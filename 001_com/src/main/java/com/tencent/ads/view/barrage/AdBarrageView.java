/*
 * Builds the rounded white barrage bubble shown for one ad item: a 26dp circular image with a
 * small badge in its bottom-right corner, a title that fills the free width, and a detail label
 * with an arrow icon. init() lays out the children once from the constructor, and bindItem() then
 * fills the image and title from the item. The static create() factory binds an item and attaches
 * the click and attach-state listeners, whose callbacks go to the static handlers in
 * AdBarrageManager.
 */
package com.tencent.ads.view.barrage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jq.ColorParser;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.utility.Utils;
import com.tencent.ads.view.CircleImageView;
import com.tencent.adcore.utility.AdCoreUtils;

/**
 * {@link AdBarrageManager}广告弹幕管理类用到的辅助广告弹幕显示组件
 *
 */
public class AdBarrageView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;
    private TextView detailView;
    /**
     * Item last bound; the manager's static callbacks read it to find the response and monitor.
     */
    private AdItem adItem;

    /**
     * Wires BarrageViewClickListener here, while AdBarrageManager.makeAd builds its views with
     * ManagerBarrageClickListener; both end in onBarrageClicked.
     */
    public static AdBarrageView create(Context context, AdItem adItem) {
        AdBarrageView v = new AdBarrageView(context);
        v.bindItem(adItem);
        v.setOnClickListener(new BarrageViewClickListener(v));
        v.addOnAttachStateChangeListener(new BarrageAttachStateListener(v));
        return v;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public AdBarrageView(Context context) {
        this(context, null);
    }

    public AdBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs once from the constructor; bindItem relies on the imageView and titleView created here.
     */
    public void init() {
        // 圆形图片帧布局
        FrameLayout frameLayout = new FrameLayout(getContext());
        LayoutParams param = new LayoutParams(
                Utils.dip2px(26 /* 26dp */),
                Utils.dip2px(26 /* 26dp */));
        int dp2 = Utils.dip2px(2 /* 2dp */);
        param.setMargins(dp2, dp2, dp2, dp2);
        frameLayout.setLayoutParams(param);

        // 圆形图片显示控件
        imageView = new CircleImageView(getContext());
        imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        frameLayout.addView(imageView);

        // 图片右下方“广告”徽标显示
        TextView adIconView = new TextView(getContext());
        adIconView.setTextColor(Color.WHITE);
        int color = ColorParser.parseColor("#0d8bf4");
        adIconView.setBackgroundColor(color);
        // Text sizes use dip rather than sp, so they do not follow the user's font-size setting.
        adIconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 5);
        FrameLayout.LayoutParams adIconLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adIconLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        adIconView.setLayoutParams(adIconLayoutParams);
        adIconView.setPadding(Utils.dip2px(2), 0, Utils.dip2px(2), 0);
        frameLayout.addView(adIconView);

        adIconView.setText("广告");
        setRoundBackground(adIconView, Utils.dip2px(1), color);
        addView(frameLayout);

        // 标题
        titleView = new TextView(getContext());
        titleView.setMaxLines(2);
        // Zero width with weight 1 lets the title take whatever horizontal space the image and
        // detail label leave, wrapping to at most two lines.
        LayoutParams titleParam = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParam.weight = 1;
        titleParam.leftMargin = Utils.dip2px(5);
        titleParam.rightMargin = Utils.dip2px(2);
        titleParam.topMargin = Utils.dip2px(4);
        titleParam.bottomMargin = Utils.dip2px(4);
        titleView.setLayoutParams(titleParam);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(Color.BLACK);
        addView(titleView);

        // 详情
        detailView = new TextView(getContext());
        detailView.setText("详情");
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        detailView.setTextColor(ColorParser.parseColor("#ff7700"));
        LayoutParams detailParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        detailParam.setMargins(dp2, dp2, Utils.dip2px(7), dp2);

        // 箭头图标
        Drawable arrowDrawable = Utils.drawableFromAssets("images/ad_arrow.png", AdCoreUtils.sDensity / 2.0F);
        // setCompoundDrawables draws using the drawable's bounds, so they must be set here or the
        // arrow would not show.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        detailView.setLayoutParams(detailParam);
        detailView.setCompoundDrawables(null, null, arrowDrawable, null);
        // This padding is in raw pixels, not converted from dp.
        detailView.setCompoundDrawablePadding(2);
        addView(detailView);

        setGravity(Gravity.CENTER_VERTICAL);
        // The whole bubble gets a 16dp corner radius on white, built the same way as the badge's
        // 1dp background.
        setRoundBackground(this, Utils.dip2px(16), Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Fills and strokes with the same color, so the 1-pixel border blends in. setBackground exists
     * only from API 16, so older devices use setBackgroundDrawable.
     */
    private void setRoundBackground(View view, int radius, int color) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(radius);
        bg.setStroke(1, color);
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(bg);
        } else {
            view.setBackground(bg);
        }
    }

    /**
     * 绑定广告对象
     * @param adItem    广告对象
     */
    public void bindItem(AdItem adItem) {
        this.adItem = adItem;
        imageView.setImageBitmap(adItem.getImageBitmap());
        titleView.setText(adItem.getTitle());
    }
}
