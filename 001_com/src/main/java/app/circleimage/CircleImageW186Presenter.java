/*
 * Presents a circular image card whose size follows its circle type. For type 4 cards it also
 * tracks whether a linked PGC has an update the user has not opened. bindData loads the
 * circle-cropped cover, then shows the squareTag corner mark only when hasPgcUpdate finds that the
 * pgc_update_time from the extra data differs from the time saved in LocalCache2 under the
 * action's pgc_id. Clicking such a card saves the current time and drops the mark. getDtReportInfo
 * sets point_notice by the same test, so reporting matches what bindData drew.
 */
package app.circleimage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CPCircleImageW186H186Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.Map;

import app.cardstyle.ImageCard;
import app.cardstyle.TagTextStyle;
import app.glide.GlideUtils;
import app.localcache.LocalCache2;
import app.poster.CircleImageCard;
import app.ui.holder.CircleImageBinder;
import app.viewconvert.CircleImageViewTypeConvert;

/**
 * <pre>
 *     desc   : 186尺寸的圆图展示
 * </pre>
 */

public class CircleImageW186Presenter extends CircleImageCard<CPCircleImageW186H186Component,
        CircleImageBinder<CPCircleImageW186H186Component>> {

    @Override
    public CPCircleImageW186H186Component createComponent() {
        CPCircleImageW186H186Component circleTagImageComponent = new CPCircleImageW186H186Component();
        circleTagImageComponent.setDeferred(true);
        return circleTagImageComponent;
    }

    @Override
    protected CircleImageBinder<CPCircleImageW186H186Component> createBinding() {
        return new CircleImageBinder<>();
    }



    @Override
    protected boolean onUpdateUI(CircleImageViewInfo info) {
        setShown(info != null && !TextUtils.isEmpty(info.pic));
        super.onUpdateUI(info);
        // Resizes to the size mapped from the data's type, replacing the size from createView.
        if (info != null) {
            applyCircleType(info.circleImageType);
        }
        return true;
    }

    @Override
    protected boolean bindData(CircleImageViewInfo data) {
        super.bindData(data);
        String url = data.pic;
        if (!TextUtils.isEmpty(url)) {
            // The cover is requested circle-cropped from data.pic and delivered to
            // applyCoverDrawable; an empty pic leaves the picture slot untouched.
            GlideUtils.loadPictureWithSetter(this, (RequestBuilder) GlideServiceHelper.getGlideService()
                    .with(getRootView()).asDrawable().load(url)
                    .circleCrop(), getComponent().getPicture(), this::applyCoverDrawable);
        }
        // PGC有未查看的更新时才显示角标
        boolean hasUpdate = hasPgcUpdate(data);
        SquareTag squareTag = data.squareTag;
        // The mark URL is used only when hasPgcUpdate is true; otherwise url becomes empty, so the
        // else branch below clears any mark left from an earlier binding.
        if (squareTag != null && hasUpdate) {
            url = squareTag.picUrl;
        } else {
            url = "";
        }
        if (!TextUtils.isEmpty(url)) {
            // Integer.MIN_VALUE is Glide's original-size value, so the corner mark loads at its
            // source dimensions rather than being scaled to the view.
            GlideUtils.loadPictureWithSetter(this, (RequestBuilder) GlideServiceHelper.getGlideService()
                    .with(this).asDrawable().load(url).override(
                    Integer.MIN_VALUE), getComponent().getCornerMark(), getComponent()::setCornerMarkDrawable);
        } else {
            // The pending corner-mark load is cancelled before the drawable is nulled, so a load
            // still in flight cannot set the old mark afterwards.
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCornerMark());
            getComponent().setCornerMarkDrawable(null);
        }
        // The badge and tag slots both get the same titleLogo image; with no titleLogo, neither
        // slot is touched here.
        if (!TextUtils.isEmpty(data.titleLogo)) {
            GlideUtils.loadUrlWithSetter(this, data.titleLogo, getComponent().getBadgeImage(), getComponent()::setBadgeDrawable);
            GlideUtils.loadUrlWithSetter(this, data.titleLogo, getComponent().getTagImage(), getComponent()::setTagDrawable);
        }
        return true;
    }

    private void applyCoverDrawable(Drawable drawable) {
        getComponent().setPictureDrawable(drawable);
        // Requests a layout pass after setting the drawable, so measurement reruns with the new
        // cover.
        getComponent().requestLayout();
    }

    @Override
    protected void onRefreshData(CircleImageViewInfo info) {
        super.onRefreshData(info);
        // Expects a non-null info, since desc is read directly.
        getComponent().setTitle(info.desc);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        // Only type 4 cards take part in the PGC update tracking.
        if (getBinding().getData() != null && getBinding().getData().circleImageType == 4) {
            Action buttonAction = resolveAction();
            if (buttonAction != null && buttonAction.actionArgs != null) {
                Map<String, Value> actionArgs = buttonAction.actionArgs;
                // These are the same preconditions as in hasPgcUpdate: a pgc_id argument and a
                // squareTag must both be present.
                if (actionArgs.containsKey("pgc_id") && getBinding().getData().squareTag != null) {
                    Value value = actionArgs.get("pgc_id");
                    String pgcId = value.strVal;
                    if (!TextUtils.isEmpty(pgcId)) {
                        Map<String, Value> extraData = getExtraData();
                        String pgcUpdateTime = "";
                        if (extraData != null && extraData.containsKey("pgc_update_time")) {
                            pgcUpdateTime = extraData.get("pgc_update_time").strVal;
                        }
                        // Nothing is saved when no update time was sent, so such a card keeps
                        // counting as updated. Otherwise the saved time is what hasPgcUpdate later
                        // compares against.
                        if (!TextUtils.isEmpty(pgcUpdateTime)) {
                            LocalCache2.putString(pgcId, pgcUpdateTime);
                            // 记录已查看后立即清除更新角标
                            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCornerMark());
                            // Clearing right away makes the mark disappear on click instead of at
                            // the next bindData.
                            getComponent().setCornerMarkDrawable(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断PGC是否有未查看的更新：当前更新时间与本地记录的不同或任一为空时返回true
     */
    private boolean hasPgcUpdate(CircleImageViewInfo data) {
        if (data.circleImageType == 4) {
            Action buttonAction = resolveAction();
            if (buttonAction != null && buttonAction.actionArgs != null) {
                Map<String, Value> actionArgs = buttonAction.actionArgs;
                if (actionArgs.containsKey("pgc_id") && data.squareTag != null) {
                    Value value = actionArgs.get("pgc_id");
                    String pgcId = value.strVal;
                    if (!TextUtils.isEmpty(pgcId)) {
                        String oldUpdateTime = LocalCache2.getString(pgcId);
                        Map<String, Value> extraData = getExtraData();
                        String pgcUpdateTime = "";
                        if (extraData != null && extraData.containsKey("pgc_update_time")) {
                            pgcUpdateTime = extraData.get("pgc_update_time").strVal;
                        }
                        // Example: saved "t1" with current "t1" gives false, so no mark. Saved
                        // "t1" with current "t2" gives true, as does a first visit with nothing
                        // saved.
                        return TextUtils.isEmpty(pgcUpdateTime) || TextUtils.isEmpty(oldUpdateTime) ||
                                !TextUtils.equals(oldUpdateTime, pgcUpdateTime);
                    }
                }
            }
        }
        // Any other type, or a missing action, pgc_id or squareTag, counts as no update.
        return false;
    }

    @Override
    protected void onUnbind(TVLifecycleOwner nodeHelper) {
        super.onUnbind(nodeHelper);
    }

    @Override
    public void createView(ViewGroup container, int itemType) {
        super.createView(container, itemType);
        applyCircleType(itemType);
    }

    protected void applyCircleType(int circleType) {
        int[] size = CircleImageViewTypeConvert.defaultSize(circleType);
        // Both pivots use half the width, which puts the scale center at the middle of the
        // width-sized square at the top. For example, a size of {186, 240} would give a pivot of
        // (93, 93).
        getRootView().setPivotX(size[0] / 2f);
        getRootView().setPivotY(size[0] / 2f);
        super.setViewSize(size[0], size[1]);
    }

    @Override
    public ImageCard createCssData() {
        return new TagTextStyle();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo reportInfo = super.getDtReportInfo();
        CircleImageViewInfo data = getBinding().getData();
        // point_notice is written only when the data, its squareTag and a report map all exist;
        // otherwise the parent's info is returned unchanged.
        if (data != null && data.squareTag != null && reportInfo != null && reportInfo.reportData != null) {
            boolean pgcUpdate = hasPgcUpdate(data);
            // "1" matches exactly the case in which bindData loads a corner mark: an unseen update
            // plus a non-empty mark URL.
            if (pgcUpdate && !TextUtils.isEmpty(data.squareTag.picUrl)) {
                reportInfo.reportData.put("point_notice", "1");
            } else {
                reportInfo.reportData.put("point_notice", "0");
            }
        }
        return reportInfo;
    }

}
