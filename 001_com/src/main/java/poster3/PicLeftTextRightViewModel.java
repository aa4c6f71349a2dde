/*
 * Builds a card with a poster image and three text lines, and reapplies style values whenever
 * onDataChanged fires. onDataChanged rereads the card style through buildStyle. It loads the
 * underline image into the top bar and sets the focused and selected text colours, with resource
 * colours as fallbacks when the style leaves them empty. onDataApplied loads the image from the
 * action's pic_164x230 argument and sets the texts. Image loads go through the shared Glide
 * service with this model as owner and a component setter as the target.
 */
package poster3;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterPicLeftTextRightComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.CssColorHelper;

import java.util.Map;

import app.poster.TvBaseViewModel;

import app.style.CardStyle;

import app.ui.holder.BaseComponentBinder;

/**
 * 卡片样式：图左，标题副标题在右
 */
public class PicLeftTextRightViewModel
        extends TvBaseViewModel<PosterViewInfo, CPPosterPicLeftTextRightComponent,
        BaseComponentBinder<CPPosterPicLeftTextRightComponent, PosterViewInfo>> {

    @Override
    public void onDataChanged(String pageKey, UiType uiType, String key, String data) {
        super.onDataChanged(pageKey, uiType, key, data);

        // buildStyle may return null; then no style value below is applied, and the component
        // keeps whatever it had.
        CardStyle layoutEffect = buildStyle();
        if (layoutEffect == null) {
            return;
        }
        String underline = layoutEffect.underlineLong;
        // An empty underlineLong starts no top bar load.
        if (!TextUtils.isEmpty(underline)) {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this).load(underline);
            GlideServiceHelper.getGlideService().into(this,
                    builder, getComponent().getTopBar(), getComponent()::setTopBarDrawable);
        }

        String titleFocusColor = layoutEffect.mainTextFocusColor;
        // An empty focus colour uses color_text_focused. A value whose parsing throws is only
        // logged, so the focused colour is not changed.
        if (TextUtils.isEmpty(titleFocusColor)) {
            getComponent().setFocusedColor(DrawableGetter.getColor(ResourceIds.color_text_focused));
        } else {
            try {
                getComponent().setFocusedColor(CssColorHelper.parseColor(titleFocusColor));
            } catch (Exception e) {
                TVCommonLog.e("VipPosterPicLeftTextRightViewModel",
                        "onStyleChanged exception occor focusTitleColor=" + titleFocusColor);
            }
        }

        String titleHighlightColor = layoutEffect.mainTextHighlightColor;
        // One highlight value sets both the selected main colour and the selected sub colour. The
        // defaults differ: color_text_highlight for the main colour and color_text_highlight_sub
        // for the sub colour.
        if (TextUtils.isEmpty(titleHighlightColor)) {
            getComponent().setSelectedColor(DrawableGetter.getColor(ResourceIds.color_text_highlight));
            getComponent().setSelectedSubColor(DrawableGetter.getColor(ResourceIds.color_text_highlight_sub));
        } else {
            try {
                getComponent().setSelectedColor(CssColorHelper.parseColor(titleHighlightColor));
                getComponent().setSelectedSubColor(CssColorHelper.parseColor(titleHighlightColor));
            } catch (Exception e) {
                TVCommonLog.e("VipPosterPicLeftTextRightViewModel",
                        "onStyleChanged exception occor titleHighlightColor=" + titleHighlightColor);
            }
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setViewSize(408, 230);
        // The root can take focus in touch mode as well as through key navigation.
        rootView.setFocusableInTouchMode(true);
        rootView.setFocusable(true);

    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public int getViewId() {
        return R.id.poster_pic_left_text_right;
    }

    @Override
    protected BaseComponentBinder<CPPosterPicLeftTextRightComponent, PosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public CPPosterPicLeftTextRightComponent createComponent() {
        CPPosterPicLeftTextRightComponent component = new CPPosterPicLeftTextRightComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onDataApplied(PosterViewInfo data) {
        super.onDataApplied(data);
        //设置图片
        Action action = resolveAction();
        // Without an action or a pic_164x230 argument, the URL stays empty and the load is still
        // issued with it.
        Map<String, Value> actionArgs = action == null ? null : action.getActionArgs();
        String picUrl = "";
        if (actionArgs != null && actionArgs.containsKey("pic_164x230")) {
            picUrl = actionArgs.get("pic_164x230").strVal;
        }
        RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this).load(picUrl);
        GlideServiceHelper.getGlideService().into(this,
                builder, getComponent().getPosterImage(), getComponent()::setPosterDrawable);

        //设置标题和副标题
        getComponent().setTexts(data.mainText, data.secondaryText, data.thirdaryText);
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner owner) {
        super.onLifecycleCreate(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }
}
