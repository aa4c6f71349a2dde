/*
 * Binds an ItemInfo whose view data is a LogoTextViewInfo to a LogoTextComponent in a menu.
 * bindItem attaches the view, sets up layout, focus and the click handler on first bind, then
 * calls updateData. updateData stores the data and applies the title, the style and the report
 * info. The style gives text colors and Glide-loaded background and logo images for state 0 and
 * state 1, and each load callback puts its drawable into the component. A click is reported to
 * EventCollector, and the current item's action is passed to the listener given to
 * setOnClickListener.
 */
package ui.nodemodel;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.batch.LineUtils;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoStyle.StateInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.StyleInfo;
import com.lanvenex.video.data.jce.tvVideoStyle.Text;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.nodemodel.base.HiveNodeModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.menu.nodemodel.component.LogoTextComponent;

import jq.ColorParser;

import app.glide.GlideUtils;

public class LogoTextNodeModel extends HiveNodeModel<ItemInfo, LogoTextComponent> {

    /**
     * While this is null, clicks are still reported to EventCollector but no action is dispatched.
     */
    private HiveNodeModel.OnClickListener onClickListener;

    public LogoTextNodeModel() {
        this.onClickListener = null;
    }

    /**
     * Walks from style to states to the state's entry to its background and returns the pic, or
     * null at the first missing level.
     */
    private static Pic getBackgroundPic(StyleInfo style, int state) {
        if (style == null) {
            return null;
        }
        if (style.states == null || style.states.isEmpty()) {
            return null;
        }
        // States are keyed by Integer, so the int state is boxed for the lookup.
        StateInfo stateInfo = style.states.get(Integer.valueOf(state));
        if (stateInfo == null) {
            return null;
        }
        if (stateInfo.background != null) {
            return stateInfo.background.pic;
        }
        return null;
    }

    /**
     * Returns the state's "logoPic" entry, or null when the style, the state or its pics map is
     * missing.
     */
    private static Pic getLogoPic(StyleInfo style, int state) {
        if (style == null) {
            return null;
        }
        if (style.states == null || style.states.isEmpty()) {
            return null;
        }
        StateInfo stateInfo = style.states.get(Integer.valueOf(state));
        if (stateInfo == null) {
            return null;
        }
        if (stateInfo.pics != null) {
            return stateInfo.pics.get("logoPic");
        }
        return null;
    }

    /**
     * Returns the state's "mainText" color parsed from base16. A return of -1 means no usable
     * color, covering missing levels, an empty code or a parse failure.
     */
    private static int getMainTextColor(StyleInfo style, int state) {
        if (style == null) {
            return -1;
        }
        if (style.states == null || style.states.isEmpty()) {
            return -1;
        }
        StateInfo stateInfo = style.states.get(Integer.valueOf(state));
        if (stateInfo == null) {
            return -1;
        }
        if (stateInfo.texts == null || stateInfo.texts.isEmpty()) {
            return -1;
        }
        Text text = stateInfo.texts.get("mainText");
        if (text == null) {
            return -1;
        }
        if (text.color == null) {
            return -1;
        }
        String code = text.color.base16;
        int color = -1;
        if (TextUtils.isEmpty(code)) {
            return color;
        }
        try {
            return ColorParser.parseColor(code);
        } catch (IllegalArgumentException e) {
            // A malformed code is logged and treated the same as a missing color.
            TVCommonLog.w("MenuOperationNodeModel", "parseJceColor failed : " + code);
            return -1;
        }
    }

    /**
     * The click is reported for collection before the action is dispatched.
     */
    private void onItemClicked(ItemInfo item, View view) {
        EventCollector.getInstance().onViewClicked(view);
        dispatchClick(item);
    }

    /**
     * The action is forwarded only when the data, its action and the listener are all non-null.
     */
    private void dispatchClick(ItemInfo data) {
        if (data != null && data.action != null && this.onClickListener != null) {
            this.onClickListener.onClick(data.action);
        }
    }

    // State 0 is the normal background, state 1 the focused one
    private void bindBackgroundPics(StyleInfo style, View view, LogoTextComponent component) {
        Pic normalPic = getBackgroundPic(style, 0);
        // With no normal background, the method returns here, so a focused background is applied
        // only when a normal one exists.
        if (normalPic == null) {
            return;
        }
        // An empty URL skips the image load, but the size from the pic below is still applied.
        if (!TextUtils.isEmpty(normalPic.url)) {
            RequestBuilder<Drawable> request = GlideServiceHelper.getGlideService().with(view).load(normalPic.url);
            int placeholder = R.drawable.logoTextNormalBackground;
            RequestBuilder<Drawable> builder = request.placeholder(placeholder).error(placeholder);
            // The decode size is fixed only when both dimensions are positive; otherwise Glide
            // picks the size.
            if (normalPic.width > 0 && normalPic.height > 0) {
                builder = builder.override(normalPic.width, normalPic.height);
            }
            GlideUtils.loadIntoNode(this, builder, component.getBackgroundImage(), drawable -> component.setBackgroundDrawable(drawable));
        }
        if (normalPic.width > 0 && normalPic.height > 0) {
            // The component takes its size from the normal background pic, not the focused one.
            component.setSize(normalPic.width, normalPic.height);
        }
        Pic focusedPic = getBackgroundPic(style, 1);
        if (focusedPic == null) {
            return;
        }
        if (!TextUtils.isEmpty(focusedPic.url)) {
            RequestBuilder<Drawable> focusedRequest = GlideServiceHelper.getGlideService().with(view).load(focusedPic.url);
            int focusedPlaceholder = R.drawable.logoTextFocusedBackground;
            RequestBuilder<Drawable> focusedBuilder = focusedRequest.placeholder(focusedPlaceholder).error(focusedPlaceholder);
            if (focusedPic.width > 0 && focusedPic.height > 0) {
                focusedBuilder = focusedBuilder.override(focusedPic.width, focusedPic.height);
            }
            GlideUtils.loadIntoNode(this, focusedBuilder, component.getFocusImage(), drawable -> component.setFocusDrawable(drawable));
        }
    }

    /**
     * The normal logo goes to the icon slot and the focused logo goes to the arrow slot. An empty
     * URL clears that slot, while a missing pic leaves it untouched.
     */
    private void bindLogoPics(StyleInfo style, View view, LogoTextComponent logoTextComponent) {
        Pic normalPic = getLogoPic(style, 0);
        if (normalPic == null) {
            return;
        }
        if (!TextUtils.isEmpty(normalPic.url)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(view).load(normalPic.url);
            if (normalPic.width > 0 && normalPic.height > 0) {
                requestBuilder = requestBuilder.override(normalPic.width, normalPic.height);
            }
            GlideUtils.loadIntoNode(this, requestBuilder, logoTextComponent.getIconImage(), drawable -> logoTextComponent.setIconDrawable(drawable));
        } else {
            // Clears a drawable that may remain from an earlier item when this tab is rebound.
            logoTextComponent.setIconDrawable(null);
        }
        Pic focusedPic = getLogoPic(style, 1);
        if (focusedPic == null) {
            return;
        }
        if (!TextUtils.isEmpty(focusedPic.url)) {
            RequestBuilder<Drawable> focusedBuilder = GlideServiceHelper.getGlideService().with(view).load(focusedPic.url);
            if (focusedPic.width > 0 && focusedPic.height > 0) {
                focusedBuilder = focusedBuilder.override(focusedPic.width, focusedPic.height);
            }
            GlideUtils.loadIntoNode(this, focusedBuilder, logoTextComponent.getArrowImage(), drawable -> logoTextComponent.setArrowDrawable(drawable));
        } else {
            logoTextComponent.setArrowDrawable(null);
        }
    }

    /**
     * A color is set only when one was found, so otherwise the component keeps its current colors.
     */
    private void bindTextColors(StyleInfo style, LogoTextComponent component) {
        int mainTextColor = getMainTextColor(style, 0);
        if (mainTextColor != -1) {
            component.setNormalTextColor(mainTextColor);
        }
        int focusedColor = getMainTextColor(style, 1);
        if (focusedColor != -1) {
            component.setFocusedTextColor(focusedColor);
        }
    }

    /**
     * Does nothing until a view and a component exist, so styling before onBindView is dropped.
     */
    private void bindStyle(StyleInfo style) {
        if (style == null) {
            return;
        }
        View view = getView();
        LogoTextComponent component = getComponent();
        if (view == null || component == null) {
            return;
        }
        bindTextColors(style, component);
        bindBackgroundPics(style, view, component);
        bindLogoPics(style, view, component);
    }

    public void bindItem(final ViewGroup attachTo, final ItemInfo data) {
        // The view is configured only on first bind. A click dispatches the data last set, as a
        // reused tab is rebound through updateData.
        boolean isFirst = getView() == null;
        onBindView(attachTo);
        if (isFirst) {
            View view = this.view;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets a 60 design-pixel left margin, converted to device pixels.
            params.setMargins(AutoDesignUtils.designpx2px(60.0F), 0, 0, 0);
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setLayoutParams(params);
            view.setOnClickListener(clickedView -> {
                onItemClicked(getData(), clickedView);
            });
        }
        // Runs on every bind, including a reused view, so the new item's content replaces the old
        // one.
        updateData(data);
    }

    @Override
    public LogoTextComponent createComponent() {
        return new LogoTextComponent();
    }

    /**
     * The data is stored in every case. Title, style and report info change only when the item's
     * view data is a LogoTextViewInfo; otherwise the earlier UI stays.
     */
    public void updateData(ItemInfo data) {
        super.setData(data);
        if (data != null && data.view != null) {
            com.lanvenex.video.data.jce.tvVideoComm.View view = data.view;
            if (view.mData instanceof LogoTextViewInfo) {
                LogoTextViewInfo viewInfo = (LogoTextViewInfo) view.mData;
                getComponent().setTitle(viewInfo.mainText);
                bindStyle(viewInfo.styleInfo);
                setReportInfo(LineUtils.getItemReportData(data));
            }
        }
    }

    /**
     * It can be set after binding, because the field is read at the time of each click.
     */
    public void setOnClickListener(HiveNodeModel.OnClickListener listener) {
        this.onClickListener = listener;
    }
}
