/*
 * Logo-text card variant that loads its logo and focus-logo images through network drawables.
 * After data is applied or a style field changes, bindLogoDrawables attaches callbacks and feeds
 * the drawables the URLs held in the style data's title and subtitle fields. Each callback passes
 * a loaded bitmap to the component and clears the slot for anything else. Extra data and action
 * arguments decide whether the card is a reserve, chase or follow button, and whether a local
 * follow record exists for the exposure report. onStop2 detaches the callbacks and resets the
 * bound flag.
 */
package app.poster;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.databinding.Observable;

import app.cardstyle.CssColorHelper;
import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.perf2.MainThreadIoOptHelper;
import app.ui.holder.LogoTextBinder;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextCurveComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Map;

/**
 * 曲线样式的Logo文本卡片
 *
 */
public abstract class LogoTextCurveCard<Component extends AbstractLogoTextCurveComponent>
        extends LogoTextCard<Component, LogoTextBinder<Component>> {

    /**
     * This flag is set only through setDrawablesBound. While it is true, bindLogoDrawables returns
     * at once, and onStop2 resets it to false.
     */
    private boolean drawablesBound = false;
    private CssNetworkDrawable logoDrawable = new CssNetworkDrawable();
    private CssNetworkDrawable focusLogoDrawable = new CssNetworkDrawable();


    public LogoTextCurveCard() {
        addBindListener(logoDrawable);
        addBindListener(focusLogoDrawable);
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        return true;
    }

    @Override
    protected void onDataApplied(LogoTextViewInfo viewData) {
        super.onDataApplied(viewData);
        // This runs after the base onDataApplied has copied the logo URLs into the style fields,
        // so the URLs read here are current.
        bindLogoDrawables();
    }

    @Override
    public void onDataChanged(String cssField, UiType oldUiType, String path, String value) {
        super.onDataChanged(cssField, oldUiType, path, value);
        // A style change can alter the title or subtitle values, so the drawables are bound again
        // unless drawablesBound is set.
        bindLogoDrawables();
    }

    protected void refreshDrawables() {
        CssColorHelper cssData = getCssData();
        // Only TextStyleBase style data is refreshed; any other style data is left alone.
        if (cssData instanceof TextStyleBase) {
            cssData.refresh();
        }
    }
    protected boolean hasReservableVideo() {
        Action action = super.resolveAction();
        boolean canBeReserved = false;
        // The result is true only when all of these hold: the action has a "cid" argument, the
        // extra data marks the button "appointment" or "add_chase", and the local follow record
        // for that cid has a non-empty cover id. For example, a cid with is_reverse_btn "follow"
        // gives false.
        if (action != null && action.actionArgs != null && action.actionArgs.containsKey("cid")) {
            Value cidValue = action.actionArgs.get("cid");
            String reverseBtn = TvVideoUtils.getStringValue(super.getExtraData(), "is_reverse_btn", "");
            if (TextUtils.equals("appointment", reverseBtn)
                    || TextUtils.equals("add_chase", reverseBtn)) {
                // A null cid value is looked up as the empty string.
                String cid = cidValue == null ? "" : cidValue.strVal;
                VideoInfo record = FollowManageProxy.getInstance().getLocalVideoRecord(cid, "");
                canBeReserved = (record != null && !TextUtils.isEmpty(record.c_cover_id));
            }
        }
        return canBeReserved;
    }

    /**
     * 是否是预约、追剧或关注按钮
     */
    protected boolean isAppointmentOrChase() {
        // A missing is_reverse_btn defaults to "", which matches none of the three values, so the
        // result is false.
        String reverseBtn = TvVideoUtils.getStringValue(super.getExtraData(), "is_reverse_btn", "");
        TVCommonLog.isDebug();
        return TextUtils.equals("appointment", reverseBtn) ||
                TextUtils.equals("add_chase", reverseBtn) ||
                TextUtils.equals("follow", reverseBtn) ;
    }

    /**
     * 是否是关注按钮
     */
    protected boolean isFollowButton(){
        String reverseBtn = TvVideoUtils.getStringValue(super.getExtraData(), "is_reverse_btn", "");
        TVCommonLog.isDebug();
        return TextUtils.equals("follow", reverseBtn) ;
    }

    @Override
    protected void onStart(TVLifecycleOwner lifecycleOwner) {
        super.onStart(lifecycleOwner);
    }

    @Override
    protected void onStop(TVLifecycleOwner lifecycleOwner) {
        super.onStop(lifecycleOwner);
    }

    @Override
    protected void onStop2() {
        // The callbacks are detached before the base stop, so image loads finishing afterwards no
        // longer reach the component.
        logoDrawable.removeOnPropertyChangedCallback(logoDrawableCallback);
        focusLogoDrawable.removeOnPropertyChangedCallback(focusLogoDrawableCallback);

        super.onStop2();
        drawablesBound = false;
    }

    protected void bindLogoDrawables() {
        if (drawablesBound) {
            return;
        }
        ImageCard cssCardData = getCssData();
        if (cssCardData instanceof TextStyleBase) {
            // The callbacks are attached before the URLs are set, so the change triggered by
            // setImageUrl is observed.
            logoDrawable.addOnPropertyChangedCallback(logoDrawableCallback);
            focusLogoDrawable.addOnPropertyChangedCallback(focusLogoDrawableCallback);
            // titleText holds the logo URL and subtitleText the focus-logo URL, as filled in by
            // LogoTextCard.onDataApplied.
            logoDrawable.setImageUrl(((TextStyleBase) cssCardData).titleText.get());
            focusLogoDrawable.setImageUrl(((TextStyleBase) cssCardData).subtitleText.get());
        }
    }

    private Observable.OnPropertyChangedCallback logoDrawableCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            Drawable drawable = ((CssNetworkDrawable) sender).getDrawable();
            // Only bitmap drawables are passed on; any other drawable, or null, clears the
            // component's logo.
            if (drawable instanceof BitmapDrawable) {
                getComponent().setLogoDrawable(drawable);
            } else {
                getComponent().setLogoDrawable(null);
            }
        }
    };
    private Observable.OnPropertyChangedCallback focusLogoDrawableCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            Drawable drawable = ((CssNetworkDrawable) sender).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                getComponent().setFocusLogoDrawable(drawable);
            } else {
                getComponent().setFocusLogoDrawable(null);
            }
        }
    };

    protected void reportExposure() {
        DTReportInfo dtReportInfo = super.getDtReportInfo();
        // Nothing is reported when there is no report info or no report data map.
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            Map<String, String> reportData = dtReportInfo.reportData;
            DatongReportHelper.resetElementParams(getRootView());
            // reserve_state is written into the report info's own map: "1" when hasReservableVideo
            // holds, otherwise "0".
            reportData.put("reserve_state",hasReservableVideo()? "1" : "0");
            DatongReportHelper.setElementParams(getRootView(), reportData);
            // On one path exposure is reported directly for this view under its reuse identifier.
            // On the other, the whole page is traversed and an exposure traversal is scheduled
            // 1000 ms later.
            if (MainThreadIoOptHelper.isDtTraversePage()) {
                DatongReportHelper.setElementReuseIdentifier(getRootView(), getReportKey());
                DatongReportHelper.reportElementExposure(getRootView(), reportData, false);
            } else {
                DatongReportHelper.traversePage(getRootView());
                DatongReportHelper.traverseExposureDelayed(1000L);
            }
        }
    }

    public void setLogoHeight(int logoSize) {
        logoDrawable.setErrorResource(logoSize);
    }

    public void setLogoWidth(int logoSize) {
        logoDrawable.setDefaultResource(logoSize);
    }

    public void setLogoPlaceholder(int drawableRes) {
        logoDrawable.showResource(drawableRes);
    }

    public void setFocusLogoPlaceholder(int drawableRes) {
        focusLogoDrawable.showResource(drawableRes);
    }

    public void setLogoUrl(String url) {
        // Unlike bindLogoDrawables, this attaches the callback without checking drawablesBound or
        // the style data, and it leaves the focus logo untouched.
        logoDrawable.addOnPropertyChangedCallback(logoDrawableCallback);
        logoDrawable.setImageUrl(url);
    }

    public void setDrawablesBound(boolean drawablesBound) {
        this.drawablesBound = drawablesBound;
    }
}
