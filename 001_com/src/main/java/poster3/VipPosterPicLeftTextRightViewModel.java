/*
 * Shows a 408 by 120 card with a poster on the left and text on the right. onDataChanged reads the
 * card style and applies the underline image and the focused and highlighted text colours, falling
 * back to resource colours when a style value is empty. onBindData loads the left picture from
 * extra data under "pic_214x120" and sets the main and third texts as titles.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPVipH580HeaderPosterPicLeftTextRightComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.CssColorHelper;
import app.poster.TvBaseViewModel;
import app.style.CardStyle;
import app.ui.holder.BaseComponentBinder;

import java.util.Map;

/**
 * 左侧海报，右侧文字
 */
public class VipPosterPicLeftTextRightViewModel extends TvBaseViewModel<PosterViewInfo, CPVipH580HeaderPosterPicLeftTextRightComponent, BaseComponentBinder<CPVipH580HeaderPosterPicLeftTextRightComponent, PosterViewInfo>> {
    @Override
    public void onDataChanged(String id, UiType uiType, String oldData, String newData) {
        super.onDataChanged(id, uiType, oldData, newData);

        // If no style can be built, none of the style values below are applied.
        final CardStyle style = buildStyle();
        if (style == null) {
            return;
        }
        String underlineLong = style.underlineLong;
        CPVipH580HeaderPosterPicLeftTextRightComponent component = getComponent();
        if (!TextUtils.isEmpty(underlineLong)) {
            // The underline image loads only for a non-empty URL and is set on the right picture
            // through setRightDrawable.
            RequestBuilder requestBuilder = GlideServiceHelper.getGlideService().with(this).load(underlineLong);
            GlideServiceHelper.getGlideService().into(this, requestBuilder, component.getRightPic(), component::setRightDrawable);
        }
        String focusTitleColor = style.mainTextFocusColor;
        // An empty colour uses the resource colour. A colour that cannot be parsed is logged and
        // the focused colour is left as it was.
        if (TextUtils.isEmpty(focusTitleColor)) {
            component.setFocusedColor(DrawableGetter.getColor(ResourceIds.focus_title_color));
        } else {
            try {
                component.setFocusedColor(CssColorHelper.parseColor(focusTitleColor));
            } catch (Exception ex) {
                TVCommonLog.e("VipPosterPicLeftTextRightViewModel", "onStyleChanged exception occor focusTitleColor=" + focusTitleColor);
            }
        }
        String titleHighlightColor = style.mainTextHighlightColor;
        // Title and subtitle share the same highlight colour. Both parses sit in one try block, so
        // if parsing fails, neither colour changes and the error is logged.
        if (TextUtils.isEmpty(titleHighlightColor)) {
            component.setSelectedColor(DrawableGetter.getColor(ResourceIds.title_highlight_color));
            component.setSelectedSubtitleColor(DrawableGetter.getColor(ResourceIds.title_highlight_color));
        } else {
            try {
                component.setSelectedColor(CssColorHelper.parseColor(titleHighlightColor));
                component.setSelectedSubtitleColor(CssColorHelper.parseColor(titleHighlightColor));
            } catch (Exception ex) {
                TVCommonLog.e("VipPosterPicLeftTextRightViewModel", "onStyleChanged exception occor titleHighlightColor=" + titleHighlightColor);
            }
        }
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);

        // The fixed size is 408 by 120, set once when the view is created.
        int w = 408;
        int h = 120;
        setViewSize(w, h);

        parent.setFocusableInTouchMode(true);
        parent.setFocusable(true);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public int getViewId() {
        return R.id.vip_poster_pic_left_text_right;
    }

    @Override
    protected BaseComponentBinder<CPVipH580HeaderPosterPicLeftTextRightComponent, PosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public CPVipH580HeaderPosterPicLeftTextRightComponent createComponent() {
        CPVipH580HeaderPosterPicLeftTextRightComponent component =  new CPVipH580HeaderPosterPicLeftTextRightComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo info) {
        super.onUpdateUI(info);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        // pic stays an empty string when there is no extra data or no "pic_214x120" key, and the
        // load below is still requested with that empty URL.
        String pic = "";
        Map<String, Value> extraData = getExtraData();
        if (extraData != null && extraData.containsKey("pic_214x120")) {
            Value value = extraData.get("pic_214x120");
            pic = value.strVal;
        }
        RequestBuilder requestBuilder = GlideServiceHelper.getGlideService().with(this).load(pic);
        GlideServiceHelper.getGlideService().into(this, requestBuilder, getComponent().getPosterPic(), getComponent()::setPosterDrawable);

        // Sets mainText as the title and thirdaryText as the second line; secondaryText is not
        // used by this card.
        getComponent().setTitles(data.mainText, data.thirdaryText);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }

}
