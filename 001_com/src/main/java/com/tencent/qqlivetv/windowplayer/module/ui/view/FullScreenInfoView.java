/*
 * Shows the full-screen info panel (a title image or text title, tag and text lists, an action
 * button and an icon) and keeps it in sync with a FullScreenInfoPresenter. onFinishInflate must
 * run first: it creates the data binding and styles both lists, and setPresenter refuses to work
 * without that binding. setPresenter then makes the presenter the lifecycle owner and subscribes
 * to its live values. Each value feeds one helper here: a title, a picture style, a poster URL, a
 * logo button, an update/star text, a visibility bit set, report info and tag buttons. Key events
 * go to the module listener first and reach normal view dispatch only when it declines them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.ui.component.FullScreenInfoTitleComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.FullScreenInfoPresenter;

import app.databinding.FullScreenInfoBinding;

import java.util.BitSet;

import app.ui.VisibleCountListAdapter;

public class FullScreenInfoView extends AutoConstraintLayout implements WindowModule<KeyEventNotifier> {
    /**
     * Null until onFinishInflate binds the layout, and stays null if binding fails; every other
     * method reads views through it.
     */
    private FullScreenInfoBinding binding;
    /**
     * Set only by a successful setPresenter call, so getPresenter returns null before that.
     */
    private FullScreenInfoPresenter presenter;
    private KeyEventNotifier moduleListener;

    public FullScreenInfoView(Context context) {
        super(context);
    }

    public FullScreenInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public FullScreenInfoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Attaches the presenter's report data to this view so the reporting helper can use it as
     * element parameters.
     */
    private void reportViewData(DTReportInfo dTReportInfo) {
        DatongReportHelper.setElementParams(this, dTReportInfo.reportData);
    }

    /**
     * Besides showing the drawable, tells the presenter whether one is present, so a null poster
     * clears the flag.
     */
    private static void applyImage(ImageView imageView, Drawable drawable, FullScreenInfoPresenter fullScreenInfoPresenter) {
        imageView.setImageDrawable(drawable);
        boolean hasDrawable = drawable != null;
        fullScreenInfoPresenter.setExtraFlag(hasDrawable);
    }

    /**
     * A null pic is treated as a size of 0 by 0 with no URL, so the component still gets a size
     * before the method returns early.
     */
    private void loadPicture(FullScreenInfoTitleComponent fullScreenInfoTitleComponent, Pic pic) {
        int width = 0;
        int height;
        String url;
        if (pic == null) {
            url = null;
            height = 0;
        } else {
            width = pic.width;
            height = pic.height;
            url = pic.url;
        }
        // The poster size is set before the empty-URL check, so the size is reset even when
        // nothing is loaded.
        fullScreenInfoTitleComponent.setPosterSize(width, height);
        boolean urlEmpty = TextUtils.isEmpty(url);
        // An empty or null URL starts no Glide request, and any drawable set earlier is left in
        // place.
        if (urlEmpty) return;
        // Integer.MIN_VALUE asks Glide for the original size
        GlideServiceHelper.getGlideService().into(this.binding.hiveView,
                (RequestBuilder) GlideServiceHelper.getGlideService().with(this.binding.hiveView).load(url)
                        .override(width > 0 ? width : Integer.MIN_VALUE, height > 0 ? height : Integer.MIN_VALUE),
                fullScreenInfoTitleComponent.getPosterTagSetter(),
                poster -> fullScreenInfoTitleComponent.setPosterDrawable(poster));
    }

    /**
     * Bound to the icon view, so the presenter's flag reflects whether the icon image loaded.
     */
    private void applyPoster(FullScreenInfoPresenter fullScreenInfoPresenter, Drawable drawable) {
        FullScreenInfoView.applyImage(this.binding.iconImage, drawable, fullScreenInfoPresenter);
    }

    /**
     * Uses the single-value override with Integer.MIN_VALUE for both sides; the result goes
     * through applyPoster, so the presenter flag follows each load.
     */
    private void loadPoster(FullScreenInfoPresenter fullScreenInfoPresenter, String url) {
        GlideServiceHelper.getGlideService().into(this.binding.iconImage,
                (RequestBuilder) GlideServiceHelper.getGlideService().with(this.binding.iconImage).load(url).override(Integer.MIN_VALUE),
                drawable -> this.applyPoster(fullScreenInfoPresenter, drawable));
    }

    /**
     * Records the click with the event collector before telling the presenter that the select
     * button was pressed.
     */
    private static void onFullScreenClick(FullScreenInfoPresenter fullScreenInfoPresenter, View view) {
        EventCollector.getInstance().onViewClicked(view);
        fullScreenInfoPresenter.onSelectButtonClick();
    }

    /**
     * A null info sets the button text to null, clearing the previous label.
     */
    private void setLogoText(LogoTextViewInfo logoTextViewInfo) {
        FullScreenInfoBinding fullScreenInfoBinding = this.binding;
        String mainText = logoTextViewInfo == null ? null : logoTextViewInfo.mainText;
        fullScreenInfoBinding.actionButton.setText(mainText);
    }

    // Bit 0 switches between the title image and the text title; bits 1-4 gate single views.
    private void updateChildVisibility(BitSet bitSet) {
        // Values 0 and 8 are View.VISIBLE and View.GONE. For example, bits {0, 3} show hiveView,
        // tagText and actionButton and hide the lists, titleText and iconImage. With bit 0 clear,
        // only titleText is shown.
        boolean bl2 = bitSet.get(0);
        int n10 = bl2 ? 0 : 8;
        this.binding.hiveView.setVisibility(n10);
        FullScreenInfoBinding fullScreenInfoBinding = this.binding;
        int n11 = bl2 && bitSet.get(1) ? 0 : 8;
        fullScreenInfoBinding.leftList.setVisibility(n11);
        fullScreenInfoBinding = this.binding;
        n11 = bl2 && bitSet.get(2) ? 0 : 8;
        fullScreenInfoBinding.rightList.setVisibility(n11);
        this.binding.tagText.setVisibility(n10);
        fullScreenInfoBinding = this.binding;
        n11 = bl2 && bitSet.get(3) ? 0 : 8;
        fullScreenInfoBinding.actionButton.setVisibility(n11);
        fullScreenInfoBinding = this.binding;
        n11 = bl2 ? 8 : 0;
        fullScreenInfoBinding.titleText.setVisibility(n11);
        fullScreenInfoBinding = this.binding;
        n10 = !bl2 || !bitSet.get(4) ? 8 : 0;
        fullScreenInfoBinding.iconImage.setVisibility(n10);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        KeyEventNotifier keyEventNotifier = this.moduleListener;
        // A listener that returns true consumes the event; a missing listener or a false result
        // falls through to the layout's own dispatch.
        boolean handled = keyEventNotifier != null && keyEventNotifier.dispatchKeyEvent(keyEvent);
        if (!handled) return super.dispatchKeyEvent(keyEvent);
        return true;
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return this.presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // bind returns null when the inflated layout has no data binding; then the list setup
        // below is skipped and setPresenter later logs an error.
        FullScreenInfoBinding fullScreenInfoBinding = (FullScreenInfoBinding) DataBindingUtil.bind(this);
        this.binding = fullScreenInfoBinding;
        boolean hasBinding = fullScreenInfoBinding != null;
        if (!hasBinding) return;
        // The tag list is laid out with spacing scaled from design pixels, has no item animations,
        // and cannot take focus itself.
        fullScreenInfoBinding.leftList.setClipFlags(true, true);
        this.binding.leftList.setGravity(Gravity.CENTER_VERTICAL);
        this.binding.leftList.setHorizontalSpacing(AutoDesignUtils.designpx2px(24.0f));
        this.binding.leftList.setItemAnimator(null);
        this.binding.leftList.setHasFixedSize(false);
        this.binding.leftList.setFocusable(false);
        this.binding.leftList.setFocusableInTouchMode(false);
        // The right list draws plain text groups at design size 32, with 24 design pixels between
        // items and "|" between groups.
        this.binding.rightList.setTextColor(DrawableGetter.getColor(ResourceIds.full_screen_info_text));
        this.binding.rightList.setDesignTextSize(32);
        this.binding.rightList.setDesignItemSpace(24);
        this.binding.rightList.setGroupSeparator("|");
    }

    @Override
    public void setModuleListener(KeyEventNotifier keyEventNotifier) {
        this.moduleListener = keyEventNotifier;
    }

    @Override
    public void setPresenter(AbstractModulePresenter modulePresenter) {
        // Both checks return before this.presenter is assigned, so a rejected call keeps any
        // earlier presenter.
        FullScreenInfoBinding fullScreenInfoBinding = this.binding;
        if (fullScreenInfoBinding == null) {
            TVCommonLog.e("FullScreenInfoView", "binding is null");
            return;
        }
        if (!(modulePresenter instanceof FullScreenInfoPresenter)) {
            TVCommonLog.e("FullScreenInfoView", "unsupported presenter " + modulePresenter);
            return;
        }
        FullScreenInfoPresenter fullScreenInfoPresenter = (FullScreenInfoPresenter) modulePresenter;
        this.presenter = fullScreenInfoPresenter;
        // With the presenter as lifecycle owner, every observer below is tied to the presenter's
        // lifecycle rather than to this view.
        fullScreenInfoBinding.setLifecycleOwner(fullScreenInfoPresenter);
        fullScreenInfoBinding.setPresenter(fullScreenInfoPresenter);
        // A new title component is created on every call and bound to hiveView; the style observer
        // below sizes and loads it.
        FullScreenInfoTitleComponent fullScreenInfoTitleComponent = new FullScreenInfoTitleComponent();
        this.binding.hiveView.bind(fullScreenInfoTitleComponent, fullScreenInfoPresenter);
        fullScreenInfoPresenter.getTitle().observe(fullScreenInfoPresenter, fullScreenInfoTitleComponent::setTitle);
        fullScreenInfoPresenter.getStyle().observe(fullScreenInfoPresenter, pic -> this.loadPicture(fullScreenInfoTitleComponent, pic));
        fullScreenInfoPresenter.getPlayPic().observe(fullScreenInfoPresenter, url -> this.loadPoster(fullScreenInfoPresenter, url));
        this.binding.actionButton.setOnClickListener(view -> onFullScreenClick(fullScreenInfoPresenter, view));
        fullScreenInfoPresenter.getLogoButton().observe(fullScreenInfoPresenter, info -> this.setLogoText(info));
        fullScreenInfoPresenter.getUpdateAndStar().observe(fullScreenInfoPresenter, this.binding.rightList::setTexts);
        fullScreenInfoPresenter.getFlags().observe(fullScreenInfoPresenter, bitSet -> this.updateChildVisibility(bitSet));
        fullScreenInfoPresenter.getReportInfo().observe(fullScreenInfoPresenter, info -> this.reportViewData(info));
        // The adapter and leftList share the presenter's recycled pool, so tag item views are
        // reused across lists that use the same pool.
        VisibleCountListAdapter visibleCountListAdapter = new VisibleCountListAdapter();
        ModelRecycledPool modelRecycledPool = ModelRecycleUtils.getPool(fullScreenInfoPresenter);
        visibleCountListAdapter.setConfig(modelRecycledPool);
        fullScreenInfoPresenter.getTagButtons().observe(fullScreenInfoPresenter, visibleCountListAdapter::setItems);
        this.binding.leftList.setRecycledViewPool(modelRecycledPool);
        this.binding.leftList.setAdapter(visibleCountListAdapter);
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }
}
