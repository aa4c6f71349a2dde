/*
 * Presents a title row with an optional background and a left logo. A background drawable or URL
 * given before the component exists is held and applied at the next `onUpdateUI`. That method also
 * parses the title color, draws the title at the stored `textSize` and loads the logo. Image loads
 * go through the shared Glide service. `onStop` drops any held background values and clears a view
 * tag set in `onStart`.
 */
package app.viewmodel2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.component.TitleUpBgComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MaskTransformation;

import app.ui.holder.BaseComponentBinder;

import app.cardstyle.BindableStyle;

import jq.ColorParser;

import app.style.CardStyle;
import app.style.StyleManager;

/**
 * 专用于提供Title的数据源和LogoView的view
 */
public class TitleUpBgViewModel extends GenericBindingPresenter<TitleViewInfo, TitleUpBgComponent, BaseComponentBinder<TitleUpBgComponent, TitleViewInfo>> {

    private static final String TAG = "TitleUpBgViewModel";

    /**
     * Filled by `createCssData`; `onDataChanged` applies elder sizing only while this is non-null.
     */
    private CardStyle elderSupport;

    // 组件创建前暂存，在 onUpdateUI 中应用
    private String pendingImageUrl = null;
    private Drawable pendingDrawable = null;

    /**
     * Starts at 40 and is passed to `setTitle` on every `onUpdateUI`; `setTextSize` changes it.
     */
    private int textSize = 40;

    // Report context: page, channel, line and section, as setReportContext gives them.
    private String reportPage = "";
    private String reportChannel = "";
    private String reportLine = "";
    private String reportSection = "";

    protected boolean isPrefetchEnabled() {
        return false;
    }

    public TitleUpBgViewModel() {
    }

    /**
     * The page, channel, line and section the title reports under.
     */
    public void setReportContext(String page, String channel, String line, String section) {
        reportPage = page;
        reportChannel = channel;
        reportLine = line;
        reportSection = section;
    }

    @Override
    public BindableStyle createCssData() {
        // The default style is only kept in `elderSupport` for the check in `onDataChanged`; the
        // method itself returns null.
        elderSupport = StyleManager.getInstance().createDefaultStyle(getPageType(), getDataKey(), "", getStyleId(), getStyleFallback());
        return null;
    }

    @Override
    public void onDataChanged(String key, UiType uiType, String pageType, String styleId) {
        super.onDataChanged(key, uiType, pageType, styleId);

        if (getItemIndex() == 2) return;

        // 老人模式
        if (elderSupport != null && uiType != null) {
            // Other UI types leave the current title size untouched until the next `onUpdateUI`
            // passes `textSize` again.
            if (uiType == UiType.UI_ELDER) {
                getComponent().setTitleSize(56);
            }

        }
    }

    @Override
    public void initView(View ui) {
        super.initView(ui);
        // The title row itself never takes focus, in key or touch mode.
        getRootView().setFocusable(false);
        getRootView().setFocusableInTouchMode(false);
        updateLayoutSize(getItemIndex());
        // The width matches the title max width set in onUpdateUI; setHeight keeps it.
        setViewSize(1600, 56);
    }

    @Override
    protected Class<TitleViewInfo> getDataClass() {
        return TitleViewInfo.class;
    }

    @Override
    public int getViewId() {
        return R.id.titleUpBgView;
    }

    @Override
    protected BaseComponentBinder<TitleUpBgComponent, TitleViewInfo> createBinding() {
        return new BaseComponentBinder<TitleUpBgComponent, TitleViewInfo>();
    }

    @Override
    public TitleUpBgComponent createComponent() {
        return new TitleUpBgComponent();
    }

    @Override
    protected boolean onUpdateUI(TitleViewInfo data) {
        super.onUpdateUI(data);
        TVCommonLog.i(TAG, "updateViewData title=" + data.title);
        // 1600 matches the view width used in `initView` and `setHeight`.
        getComponent().setMaxWidth(1600);
        int color;
        // A null or malformed `titleColor` throws, is logged with its raw value and falls back to
        // white, so a bad color never stops the title from showing.
        try {
            color = ColorParser.parseColor(data.titleColor);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "onUpdateUI, data.titleColor " + data.titleColor);
            color = Color.WHITE;
        }
        getComponent().setTitle(data.title, textSize, color);

        // The held drawable is shown before the held URL is loaded. If both were set, the drawable
        // shows first and the URL result replaces it through `setBackgroundDrawable` when the load
        // ends.
        if (pendingDrawable != null) {
            showDrawable(pendingDrawable);
            pendingDrawable = null;
        }
        if (pendingImageUrl != null) {
            loadBackground(pendingImageUrl);
            pendingImageUrl = null;
        }

        // The logo is reloaded on every update; an empty `leftPic` cancels any load and clears the
        // icon.
        loadLogo(data.leftPic, data.picWidth, data.picHeight);
        return true;
    }

    /**
     * Until the component is created the URL is only stored; onUpdateUI loads it later. A
     * later call before then replaces the stored URL.
     */
    public void setImageUrl(String url) {
        if (getComponent().isCreated()) {
            loadBackground(url);
        } else {
            pendingImageUrl = url;
        }
    }

    /**
     * The size is kept for the next onUpdateUI and also applied now if the component exists.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        if (getComponent().isCreated()) {
            // Applied at once so a created component does not wait for the next update.
            getComponent().setTitleSize(textSize);
        }
    }

    public void setHeight(int h) {
        setViewSize(1600, h);
    }

    public void setSelected(boolean selected) {
        getComponent().setLayoutOnChange(selected);
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        // The tag set here is reset to null in `onStop`, so it is present only between start and
        // stop.
        ColorParser.setViewTag(getRootView(), R.id.lifecycleTag, Color.TRANSPARENT);
    }


    public void setBackground(Drawable drawable) {
        if (getComponent().isCreated()) {
            showDrawable(drawable);
        } else {
            pendingDrawable = drawable;
        }
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
        ColorParser.setViewTag(getRootView(), R.id.lifecycleTag, null);
        // A background held but not yet applied is lost if the presenter stops before the next
        // `onUpdateUI`.
        pendingDrawable = null;
        pendingImageUrl = null;
    }

    private void loadBackground(String path) {
        // An empty path leaves the visibility and the current background as they are.
        if (!TextUtils.isEmpty(path)) {
            if (getRootView() != null) {
                getRootView().setVisibility(View.VISIBLE);
            }
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        GlideServiceHelper.getGlideService().into(this, path, getComponent().getBgView(), getComponent()::setBackgroundDrawable);
    }

    private void loadLogo(String path, int width, int height) {
        TitleUpBgComponent component = getComponent();
        // The guard lets `loadLogo` return quietly when no component is available.
        if (component == null) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), component.getIconView());
            component.setIconDrawable(null);
            return;
        }
        if (getRootView() != null) {
            getRootView().setVisibility(View.VISIBLE);
        }

        RequestBuilder<Drawable> request = GlideServiceHelper.getGlideService().with(getRootView())
                .asDrawable()
                .load(path);

        // Both sizes positive, such as 120 and 40, decode at 120 by 40. A zero or negative value
        // in either loads at original size.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        } else {
            request = request.override(Target.SIZE_ORIGINAL);
        }

        // The mask reads `leftPicType` from the bound data, not from the arguments; type 3 gets a
        // center crop and then the `logoMask` mask.
        if (getBinding() != null && getBinding().getData() != null && getBinding().getData().leftPicType == 3) {
            TVCommonLog.i(TAG, "requestLogo: " + width + ", " + height + ", " + path);
            request = request.centerCrop().transform(new MaskTransformation(R.drawable.logoMask));
        }

        GlideServiceHelper.getGlideService().into(this, request, component.getIconView(), component::setIconDrawable);
    }

    private void showDrawable(Drawable drawable) {
        // A null drawable still reaches `setBackgroundDrawable` and clears the background, but the
        // visibility is not changed.
        if (drawable != null) {
            if (getRootView() != null) {
                getRootView().setVisibility(View.VISIBLE);
            }
        }
        getComponent().setBackgroundDrawable(drawable);
    }

}
