/*
 * Binds a CircleImageViewInfo to a circular image component and starts its image loads through
 * Glide. initView and onUpdateUI size the root view by circle type, and onUpdateUI also shows the
 * card only when a picture URL is present. bindData starts image loads for four slots: a
 * circle-cropped background, the corner mark, the square-tag picture and the title logo.
 * onRefreshData fills the title and subtitle texts. The pgcUpdateTag field is shared state:
 * readPgcUpdateArgs must fill it before updatePgcImage reads it.
 */
package app.circleimage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CircleImageW240H240Component;

import app.cardstyle.ImageCard;
import app.cardstyle.MultiColorStyle;

import app.ui.holder.CircleImageBinder;

import app.glide.GlideUtils;

import app.viewconvert.CircleImageViewTypeConvert;

import app.poster.CircleImageCard;

public class CircleImageW240H240Presenter extends CircleImageCard<CircleImageW240H240Component, CircleImageBinder<CircleImageW240H240Component>> {
    /**
     * Image URL for the corner mark, set by readPgcUpdateArgs and read only by updatePgcImage.
     */
    private String pgcUpdateTag;

    // 解析 action 参数中的 pgc 更新标记，有效时记下其图片地址
    private boolean readPgcUpdateArgs() {
        Action action = resolveAction();
        if (action == null) {
            return false;
        }
        if (action.actionArgs == null) {
            return false;
        }
        Value pgcIdVal = action.actionArgs.get("pgc_id");
        if (pgcIdVal == null) {
            return false;
        }
        String pgcId = pgcIdVal.strVal;
        if (TextUtils.isEmpty(pgcId)) {
            return false;
        }
        Value pgcUpdateVal = action.actionArgs.get("pgc_update");
        Value pgcUpdateTagVal = action.actionArgs.get("pgc_update_tag");
        // If both flags are present but the update flag is false or the tag is empty, the tag is
        // cleared. If either flag is missing, the field keeps its old value, but the false result
        // still makes updatePgcImage clear the mark.
        if (pgcUpdateVal != null && pgcUpdateTagVal != null) {
            boolean isUpdate = pgcUpdateVal.boolVal;
            String tag = pgcUpdateTagVal.strVal;
            if (isUpdate && !TextUtils.isEmpty(tag)) {
                this.pgcUpdateTag = tag;
                return true;
            }
            this.pgcUpdateTag = "";
        }
        return false;
    }

    private void applyCircleDrawable(Drawable resource) {
        getComponent().setBackgroundDrawable(resource);
        // Setting the drawable alone does not redraw the component, so invalidate forces the new
        // circle image to appear.
        getComponent().invalidate();
    }

    /**
     * Loads the corner mark from the stored tag URL when an update is flagged; otherwise cancels
     * any pending load into the corner mark slot and clears the corner mark, so a recycled card
     * shows no old mark.
     */
    private void updatePgcImage(boolean pgcUpdate) {
        if (pgcUpdate && !TextUtils.isEmpty(this.pgcUpdateTag)) {
            // Integer.MIN_VALUE is Glide's original-size marker, so the corner mark is decoded at
            // its source dimensions rather than fitted to the slot.
            GlideUtils.loadPictureWithSetter(this, GlideServiceHelper.getGlideService().with(this).asDrawable().load(this.pgcUpdateTag).override(Integer.MIN_VALUE), getComponent().getCornerMark(), getComponent()::setCornerMarkDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getCornerMark());
            getComponent().setCornerMarkDrawable(null);
        }
    }

    @Override
    public ImageCard createCssData() {
        return new MultiColorStyle();
    }

    @Override
    public void initView(ViewGroup parent, int itemType) {
        super.initView(parent, itemType);
        // This is the first sizing, taken from the item type; onUpdateUI resizes again from each
        // data's circleImageType.
        applyCircleSize(itemType);
    }

    @Override
    protected boolean onUpdateUI(CircleImageViewInfo data) {
        // The card is hidden when the data is null or its pic is empty, and this happens before
        // the base class updates the UI.
        setShown(!(data == null || TextUtils.isEmpty(data.pic)));
        super.onUpdateUI(data);
        if (data != null) {
            applyCircleSize(data.circleImageType);
        }
        return true;
    }

    @Override
    public CircleImageW240H240Component createComponent() {
        CircleImageW240H240Component component = new CircleImageW240H240Component();
        component.setDeferred(true);
        return component;
    }

    @Override
    protected CircleImageBinder<CircleImageW240H240Component> createBinding() {
        return new CircleImageBinder<>();
    }

    @Override
    protected boolean bindData(CircleImageViewInfo data) {
        super.bindData(data);
        // data is dereferenced without a null check, so callers must pass non-null data.
        if (!TextUtils.isEmpty(data.pic)) {
            GlideUtils.loadPictureWithSetter(this, GlideServiceHelper.getGlideService().with(getRootView()).asDrawable().load(data.pic).circleCrop(), getComponent().getBackground(), drawable -> applyCircleDrawable(drawable));
        }
        // readPgcUpdateArgs has to run first because it stores the tag URL that updatePgcImage
        // loads.
        updatePgcImage(readPgcUpdateArgs());
        SquareTag squareTag = data.squareTag;
        if (squareTag != null && !TextUtils.isEmpty(squareTag.picUrl)) {
            GlideUtils.loadUrlWithSetter(this, data.squareTag.picUrl, getComponent().getPicture(), getComponent()::setPictureDrawable);
        } else {
            // With no square tag, any pending load is cancelled so a recycled card does not later
            // receive the old picture.
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getPicture());
        }
        if (!TextUtils.isEmpty(data.titleLogo)) {
            // The same title logo URL is loaded into both the badge slot and the tag slot.
            GlideUtils.loadUrlWithSetter(this, data.titleLogo, getComponent().getBadgeImage(), getComponent()::setPictureDrawable);
            GlideUtils.loadUrlWithSetter(this, data.titleLogo, getComponent().getTagImage(), getComponent()::setTagDrawable);
        }
        return true;
    }

    @Override
    protected void onRefreshData(CircleImageViewInfo data) {
        super.onRefreshData(data);
        // Only types 3, 10 and 0 get text size 32; other types keep the component's current size.
        if (data.circleImageType == 3 || data.circleImageType == 10 || data.circleImageType == 0) {
            getComponent().setTextSize(32);
        }
        getComponent().setTitle(data.desc);
        getComponent().setSubtitle(data.secondaryDesc);
    }

    protected void applyCircleSize(int circleImageType) {
        int[] size = CircleImageViewTypeConvert.defaultSize(circleImageType);
        // Both pivot coordinates are half the width, so a size of {240, 240} scales around the
        // point (120, 120).
        getRootView().setPivotX(((float) size[0]) / 2.0f);
        getRootView().setPivotY(((float) size[0]) / 2.0f);
        super.setViewSize(size[0], size[1]);
    }
}
