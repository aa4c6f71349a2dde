/*
 * Shows the "live ended" screen for e-commerce live playback in one of two layouts, picked from
 * the current player type or the player root view's width. selectLayout picks and inflates the
 * layout. onContentInflated looks up the anchor and title views and loads a configurable
 * background image. bindData or bindText then fill them. The text views exist only after
 * inflation, so binding must come after selectLayout.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.DynamicView;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerRootView;

public class EcommerceLiveEndView extends DynamicView implements WindowModule<ModuleListener> {

    private CircleTVImageView anchorIcon;
    private TextView anchorName;
    private TextView endTitle;
    private TextView endTime;
    /**
     * Set by selectLayout. The end-time line is filled only in large mode.
     */
    private boolean largeMode;

    public EcommerceLiveEndView(Context context) {
        super(context);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public void setModuleListener(ModuleListener moduleListener) {
    }

    /**
     * An ecommerce_live player always gets the large layout. Any other player gets it only when
     * the root view is measured wider than 855 design px. A window not yet measured reports width
     * 0 and so gets the small layout.
     */
    public void selectLayout() {
        MediaPlayerRootView rootView = MediaPlayerLifecycleManager.getInstance().getMediaPlayerRootView();
        PlayerType playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        if (playerType == PlayerType.ecommerce_live) {
            largeMode = true;
        } else {
            largeMode = rootView.getMeasuredWidth() > AutoDesignUtils.designpx2px(855.0F);
        }
        if (largeMode) {
            setContentView(R.layout.mediaplayer_module_ecommerce_live_end_large_view);
        } else {
            setContentView(R.layout.mediaplayer_module_ecommerce_live_end_small_view);
        }
        inflateContentView();
    }

    @Override
    protected void onContentInflated() {
        // endTime is null-checked in bindData, so a layout may leave end_time out. The other three
        // views are used unchecked.
        anchorIcon = contentView.findViewById(R.id.anchor_icon);
        anchorName = contentView.findViewById(R.id.anchor_name);
        endTitle = contentView.findViewById(R.id.end_title);
        endTime = contentView.findViewById(R.id.end_time);

        // The background URL comes from the "ecommerce_live_bg" config value. The drawable arrives
        // through the callback and is applied by applyBackground.
        GlideServiceHelper.getGlideService().into(contentView,
                GlideServiceHelper.getGlideService().with(contentView)
                        .load(ConfigHelper.getInstance().getConfigValue("ecommerce_live_bg")),
                drawable -> applyBackground(drawable));
    }

    private void applyBackground(Drawable drawable) {
        // Guards against contentView being null when the image callback fires.
        if (contentView != null) {
            contentView.setBackgroundDrawable(drawable);
        }
    }

    public void bindData(EcommerceItem item) {
        // A null item leaves whatever text is already bound.
        if (item == null) {
            return;
        }
        anchorIcon.setImageUrl(item.anchorIconUrl);
        anchorName.setText(item.anchorName);
        endTitle.setText(getContext().getString(R.string.ecommerce_end_title));
        // The last end time is shown only in the large layout and only when non-empty; otherwise
        // the view keeps its previous text.
        if (largeMode && endTime != null) {
            if (!TextUtils.isEmpty(item.lastEndTime)) {
                endTime.setText(getContext().getString(R.string.ecommerce_last_end_time, item.lastEndTime));
            }
        }
    }

    public void bindText(String anchorName, String anchorUrl, String endText) {
        anchorIcon.setImageUrl(anchorUrl);
        this.anchorName.setText(anchorName);
        // Empty or null end text falls back to the default end title string.
        if (TextUtils.isEmpty(endText)) {
            endText = getContext().getString(R.string.ecommerce_end_title);
        }
        this.endTitle.setText(endText);
    }

    /**
     * Gives focus to the inflated content (as PopupDynamicView.requestBubbleFocus does); false
     * before the content is inflated.
     */
    public boolean requestDefaultFocus() {
        return contentView != null && contentView.requestFocus();
    }

    private AbstractModulePresenter presenter;

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }
}
