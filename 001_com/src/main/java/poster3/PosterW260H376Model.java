/*
 * Binds a player poster to a fixed-size component: 260 by 376 for the view and 364 for the content
 * height, all taken from overridable getters when initView runs. bindData loads the poster image
 * and the ott tags only when posterUrl is non-empty. onUpdateUI copies the title, subtitle, badge,
 * tag text and mask colour into the component. getDtReportInfo adds two fixed fields to the report
 * info built by the superclass.
 */
package poster3;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterPlayerWithLeftTopTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW260H376Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.HashMap;

import app.glide.GlideUtils;
import app.viewmodel2.BaseComponentViewModel;

public class PosterW260H376Model extends BaseComponentViewModel<PosterPlayerWithLeftTopTextViewInfo, PosterW260H376Component> {

    @Override
    public PosterW260H376Component createComponent() {
        PosterW260H376Component component = new PosterW260H376Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected Class<PosterPlayerWithLeftTopTextViewInfo> getDataClass() {
        return PosterPlayerWithLeftTopTextViewInfo.class;
    }

    @Override
    public void initView(View poster) {
        super.initView(poster);

        // Subclasses can change the view size and content height by overriding the three getters,
        // which are read only here.
        setViewSize(getPosterWidth(), getPosterHeight());
        getComponent().setContentHeight(getMaskHeight());
        poster.setFocusable(true);
        poster.setFocusableInTouchMode(true);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }

    @Override
    protected boolean bindData(PosterPlayerWithLeftTopTextViewInfo data) {
        super.bindData(data);
        // The ott tags are skipped together with the image when posterUrl is empty.
        if (!TextUtils.isEmpty(data.posterUrl)) {
            RequestBuilder<Drawable> requestBuilder = GlideServiceHelper.getGlideService().with(this).load(data.posterUrl);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getMainImage(), getComponent()::setMainDrawable);
            GlideUtils.loadOttTags(this, data.ottTags);
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterPlayerWithLeftTopTextViewInfo data) {
        super.onUpdateUI(data);
        // Null data only logs a warning and returns true, so the texts from the last update stay
        // in place.
        if (data == null) {
            TVCommonLog.w("PosterW260H376ViewModel", "onUpdateUiAsync data is null,return!");
            return true;
        }

        getComponent().setTitle(data.mainTitle);
        getComponent().setSubtitle(data.secondTitle);
        getComponent().setBadgeText(data.onlinePrompt);
        getComponent().setTagText(data.thirdaryText);
        // A single maskFgColor is used for both the bottom and the top gradient.
        getComponent().setBottomGradientColor(data.maskFgColor);
        getComponent().setTopGradientColor(data.maskFgColor);
        return true;
    }

    protected int getPosterHeight() {
        return 376;
    }

    protected int getMaskHeight() {
        return 364;
    }

    protected int getPosterWidth() {
        return 260;
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo dtReportInfo = super.getDtReportInfo();
        // poster_type_tv is added only when reportData already exists. extraReportData is created
        // when missing, and from_source is written into the object the superclass returned on each
        // call.
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            dtReportInfo.reportData.put("poster_type_tv", "play_window");
        }
        if (dtReportInfo != null) {
            if (dtReportInfo.extraReportData == null) {
                dtReportInfo.extraReportData = new HashMap<>();
            }
            dtReportInfo.extraReportData.put("from_source", "feeds");
        }
        return dtReportInfo;
    }
}
