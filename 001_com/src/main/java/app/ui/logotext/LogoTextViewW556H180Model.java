/*
 * Shows a 556 by 180 card whose layout depends on whether the current user is a VIP. That status
 * is read once per onUpdateUI into vipUser and used by every later bind and color step. VIP users
 * get circle-cropped 200 by 200 logos, a large bold title, and a visible cover, corner mark,
 * subtitle and tag. Other users get 556 by 180 images in the curve slots and only a small title.
 * Focus changes recolor the text through updateColors; when the component is not yet created,
 * pendingColorUpdate is set so that onBindData applies the colors later, and onStop clears that
 * flag.
 */
package app.ui.logotext;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.helper.autosize.utils.AutoSizeUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextViewW556H180Component;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.TextStyleBase;
import app.poster.LogoTextCard;
import app.ui.holder.LogoTextBinder;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.glide.GlideUtils;

public class LogoTextViewW556H180Model extends LogoTextCard<CPLogoTextViewW556H180Component, LogoTextBinder<CPLogoTextViewW556H180Component>> {

    /**
     * Snapshot of the account's VIP status from the last onUpdateUI; it does not change until the
     * next update.
     */
    private boolean vipUser;

    /**
     * Set when focus changed before the component was created; cleared once colors are applied or
     * the model stops.
     */
    private final AtomicBoolean pendingColorUpdate = new AtomicBoolean(false);


    @Override
    public TextStyleBase createCssData() {
        return new TextStyleBase();
    }

    //region override
    @Override
    public CPLogoTextViewW556H180Component createComponent() {
        CPLogoTextViewW556H180Component component = new CPLogoTextViewW556H180Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextViewW556H180Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        AutoSizeUtils.setViewSize(view, 556, 180);
    }

    @Override
    public boolean onUpdateUI(LogoTextViewInfo info) {
        vipUser = UserAccountInfoServer.getInstance().getUserInfo().isVipUser();
        final boolean hasLogo = info != null && !TextUtils.isEmpty(info.logoPic);
        setHasLogo(hasLogo);
        super.onUpdateUI(info);
        return true;
    }

    @Override
    protected void onBindData(LogoTextViewInfo info) {
        super.onBindData(info);
        if (pendingColorUpdate.get()) {
            updateColors();
            pendingColorUpdate.set(false);
        }
        getComponent().setFocusState(vipUser);
        bindInfo(info);
    }

    private void applyLogo(Drawable drawable) {
        getComponent().setLogoDrawable(drawable);
        getComponent().notifyContentChanged();
    }

    private void applyFocusLogo(Drawable drawable) {
        getComponent().setCurveDrawable(drawable);
        getComponent().notifyContentChanged();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo info) {
        super.bindData(info);

        CPLogoTextViewW556H180Component component = getComponent();
        // An empty logoPic starts no load; bindInfo then clears both the logo and curve drawables,
        // so neither slot keeps an earlier drawable.
        if (!TextUtils.isEmpty(info.logoPic)) {
            // VIP users get a 200 by 200 circle crop in the logo slot; others get the picture at
            // 556 by 180, the full card size, in the curve slot.
            if (vipUser) {
                GlideUtils.loadPictureWithSetter(
                        this,
                        GlideServiceHelper.getGlideService().with(this).load(info.logoPic).override(200, 200).circleCrop(),
                        component.getLogoImage(),
                        this::applyLogo);
            } else {
                GlideUtils.loadPictureWithSetter(
                        this,
                        GlideServiceHelper.getGlideService().with(this).load(info.logoPic).override(556, 180),
                        component.getCurveImage(),
                        this::applyFocusLogo
                );
            }

        }
        // The focused picture follows the same split, going into the focus logo slot or the curve
        // focus slot.
        if (!TextUtils.isEmpty(info.focusLogoPic)) {
            if (vipUser) {
                GlideUtils.loadPictureWithSetter(
                        this,
                        GlideServiceHelper.getGlideService().with(this).load(info.focusLogoPic).override(200, 200).circleCrop(),
                        component.getLogoFocusImage(),
                        component::setFocusLogoDrawable);
            } else {
                GlideUtils.loadPictureWithSetter(
                        this,
                        GlideServiceHelper.getGlideService().with(this).load(info.focusLogoPic).override(556, 180),
                        component.getCurveFocusImage(),
                        component::setCurveFocusDrawable);
            }
        }
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // A created component is recolored at once, and any pending request is dropped.
        if (getComponent().isCreated()) {
            updateColors();
            pendingColorUpdate.set(false);
        } else {
            // 组件未启动时，推迟到绑定数据时再更新颜色
            pendingColorUpdate.set(true);
        }
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
        // Because the flag is cleared on stop, a focus change seen before the stop is not replayed
        // on the next bind.
        pendingColorUpdate.set(false);
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }
    //endregion

    //region custom
    private void bindInfo(LogoTextViewInfo info) {
        if (info == null) {
            return;
        }
        CPLogoTextViewW556H180Component component = getComponent();
        component.setTitleText(info.mainText);
        component.setSubtitleText(info.secondaryText);
        // thirdaryText is reduced to prefix, tag and suffix by buildSpannableTitle before it
        // becomes the tag text.
        SpannableStringBuilder titleSpan = buildSpannableTitle(info.thirdaryText);
        component.setTagText(titleSpan);
        // This default title color is replaced right away by updateColors below, which also
        // accounts for focus.
        component.setTitleColor(DrawableGetter.getColor(ResourceIds.resourceIdK2));
        if (vipUser) {
            component.setTitleTextSize(60);
            component.setTitleBold(true);
            component.setCoverVisible(true);
            component.setCornerMarkVisible(true);
            component.setSubtitleVisible(true);
            component.setTagVisible(true);
        } else {
            component.setTitleTextSize(28);
            component.setTitleBold(false);
            component.setCoverVisible(false);
            component.setCornerMarkVisible(false);
            component.setSubtitleVisible(false);
            component.setTagVisible(false);
        }
        updateColors();

        if (TextUtils.isEmpty(info.logoPic)) {
            component.setLogoDrawable(null);
            component.setCurveDrawable(null);
        }

        if (TextUtils.isEmpty(info.focusLogoPic)) {
            component.setFocusLogoDrawable(null);
            component.setCurveFocusDrawable(null);
        }

        DTReportInfo dtReportInfo = this.getDtReportInfo();
        if (dtReportInfo != null && dtReportInfo.reportData != null) {
            // point_notice is always reported as "0", both in the report map and in the root
            // view's element params.
            dtReportInfo.reportData.put("point_notice", "0");
            DatongReportHelper.setElementParam(getRootView(), "point_notice", "0");
        }
    }

    private void updateColors() {
        CPLogoTextViewW556H180Component component = getComponent();
        // Subtitle and tag colors change only for VIP users, because bindInfo hides those views
        // for everyone else.
        if (isFocusedState()) {
            component.setTitleColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerE0));
            if (vipUser) {
                component.setSubtitleColor(DrawableGetter.getColor(ResourceIds.resourceIdJ2));
                component.setTagColor(DrawableGetter.getColor(ResourceIds.resourceIdG2));
            }
        } else {
            // 未聚焦
            component.setTitleColor(DrawableGetter.getColor(ResourceIds.resourceIdK2));
            if (vipUser) {
                component.setSubtitleColor(DrawableGetter.getColor(ResourceIds.resourceIdG2));
                component.setTagColor(DrawableGetter.getColor(ResourceIds.resourceIdD2));
            }
        }
    }

    /**
     * Splits content at "{{" into a prefix and a braced tag, appends any suffix after "}}", and
     * cuts tags longer than 7 characters to 7 plus "...". For example, "A{{LongTagName}}B" splits
     * into "A" and "LongTagName}}B", then at each "}" into "LongTagName", "" and "B", giving "A
     * LongTag... B". "A{{Tag}}" yields "A Tag", because trailing empty pieces are dropped. When
     * the first split does not give exactly two pieces, the content comes back as itself plus a
     * trailing space. Empty or null content gives an empty builder.
     */
    public static SpannableStringBuilder buildSpannableTitle(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (TextUtils.isEmpty(content)) {
            return builder;
        }
        String[] list = content.split("\\{\\{");
        String prefix = content;
        String subfix = "";
        String tag = "";
        if (list.length == 2) {
            prefix = list[0];
            String[] aList = list[1].split("[}]");
            if (aList.length == 1) {
                tag = aList [0];
            } else if (aList.length == 3) {
                tag = aList [0];
                subfix = aList [2];
            }
        }
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix).append(" ");
        }
        if (tag.length() > 7) {
            builder.append(tag.substring(0, 7)).append("...");
        } else {
            builder.append(tag);
        }
        if (!TextUtils.isEmpty(subfix)) {
            builder.append(" ").append(subfix);
        }
        return builder;
    }
    //endregion
}
