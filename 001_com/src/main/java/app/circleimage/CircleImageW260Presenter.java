/*
 * Presents a circular card with three images: data.pic as a circle-cropped background,
 * squareTag.picUrl as the inner picture, and a corner mark whose URL comes from the action
 * arguments. checkPgcUpdate stores pgc_update_tag in the pgcUpdateTag field as a side effect.
 * applyPgcCover then loads or clears the corner mark from that field, so the two must run in that
 * order. Sizing follows the circle type, both at creation and on each UI update.
 */
package app.circleimage;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CPCircleImageW260H260Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.Map;

import app.cardstyle.ImageCard;
import app.cardstyle.MultiColorStyle;
import app.glide.GlideUtils;
import app.poster.CircleImageCard;
import app.ui.holder.CircleImageBinder;
import app.viewconvert.CircleImageViewTypeConvert;

/**
 * <pre>
 *     desc   : 260尺寸的圆图展示
 * </pre>
 */

public class CircleImageW260Presenter extends CircleImageCard<CPCircleImageW260H260Component,
        CircleImageBinder<CPCircleImageW260H260Component>> {

    @Override
    public ImageCard createCssData() {
        return new MultiColorStyle();
    }

    @Override
    public CPCircleImageW260H260Component createComponent() {
        CPCircleImageW260H260Component circleTagImageComponent = new CPCircleImageW260H260Component();
        circleTagImageComponent.setDeferred(true);
        return circleTagImageComponent;
    }

    @Override
    protected CircleImageBinder<CPCircleImageW260H260Component> createBinding() {
        return new CircleImageBinder<>();
    }

    @Override
    protected boolean onUpdateUI(CircleImageViewInfo info) {
        setShown(info != null && !TextUtils.isEmpty(info.pic));
        super.onUpdateUI(info);
        // info is dereferenced here only when present, so a null info just hides the card.
        if (info != null) {
            applyCircleType(info.circleImageType);
        }
        return true;
    }

    @Override
    protected boolean bindData(CircleImageViewInfo data) {
        super.bindData(data);
        String url = data.pic;
        // 背景图
        if (!TextUtils.isEmpty(url)) {
            GlideUtils.loadPictureWithSetter(this, (RequestBuilder) GlideServiceHelper.getGlideService()
                    .with(getRootView()).asDrawable().load(url)
                    .circleCrop(), getComponent().getBackground(), getComponent()::setBackgroundDrawable);
        }
        // checkPgcUpdate is evaluated first as the argument, so pgcUpdateTag is set for this data
        // before applyPgcCover reads it.
        applyPgcCover(checkPgcUpdate());
        // 圆图
        SquareTag squareTag = data.squareTag;
        if (squareTag != null && !TextUtils.isEmpty(squareTag.picUrl)) {
            GlideUtils.loadUrlWithSetter(this, data.squareTag.picUrl, getComponent().getPicture(), getComponent()::setPictureDrawable);
        } else {
            // Without a squareTag URL, only the pending picture load is cancelled; a drawable
            // already set is not cleared here.
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getPicture());
        }
        if (!TextUtils.isEmpty(data.titleLogo)) {
            GlideUtils.loadUrlWithSetter(this, data.titleLogo, getComponent().getBadgeImage(), getComponent()::setBadgeDrawable);
            GlideUtils.loadUrlWithSetter(this, data.titleLogo, getComponent().getTagImage(), getComponent()::setTagDrawable);
        }
        return true;
    }

    /**
     * 判断PGC是否有更新，有更新时记录更新角标
     */
    private boolean checkPgcUpdate() {
        // Example: pgc_id "p1", pgc_update true and pgc_update_tag "u.png" set pgcUpdateTag to
        // "u.png" and return true. pgc_update false resets the tag to empty and returns false.
        Action buttonAction = resolveAction();
        if (buttonAction != null && buttonAction.actionArgs != null) {
            Map<String, Value> actionArgs = buttonAction.actionArgs;
            Value value = actionArgs.get("pgc_id");
            // A missing pgc_id returns before the tag field is touched.
            if (value == null) return false;
            String pgcId = value.strVal;
            if (!TextUtils.isEmpty(pgcId)) {
                Value value1 = actionArgs.get("pgc_update");
                Value value2 = actionArgs.get("pgc_update_tag");
                // If either flag argument is absent, the field keeps its earlier value, but the
                // false result still makes applyPgcCover clear the mark.
                if (value1 != null && value2 != null) {
                    if (value1.boolVal && !TextUtils.isEmpty(value2.strVal)) {
                        pgcUpdateTag = value2.strVal;
                        return true;
                    }
                    pgcUpdateTag = "";
                }
            }
        }
        return false;
    }

    @Override
    protected void onRefreshData(CircleImageViewInfo info) {
        super.onRefreshData(info);
        // Only type 3 sets a text size here (32); other types keep whatever size the component
        // already has.
        if (info.circleImageType == 3) {
            getComponent().setTextSize(32);
        }
        getComponent().setTitle(info.desc);
        getComponent().setSubtitle(info.secondaryDesc);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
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
        // Both pivots use half the width, centering scaling on the width-sized square at the top
        // of the card.
        getRootView().setPivotX(size[0] / 2f);
        getRootView().setPivotY(size[0] / 2f);
        super.setViewSize(size[0], size[1]);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    /**
     * pgc更新角标
     */
    private String pgcUpdateTag;
    /**
     * Clears the mark when there is no update or no tag URL; otherwise loads the tag URL at
     * Glide's original size (Integer.MIN_VALUE). Because it is public, an outside caller passing
     * true relies on pgcUpdateTag having been set by an earlier checkPgcUpdate.
     */
    public void applyPgcCover(boolean hasUpdate) {
        if (!hasUpdate || TextUtils.isEmpty(pgcUpdateTag)) {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCornerMark());
            getComponent().setCornerMarkDrawable(null);
        } else {
            GlideUtils.loadPictureWithSetter(this, (RequestBuilder) GlideServiceHelper.getGlideService()
                    .with(this).asDrawable().load(pgcUpdateTag).override(
                    Integer.MIN_VALUE), getComponent().getCornerMark(), getComponent()::setCornerMarkDrawable);
        }
    }


}
