/*
 * Presents a child-star card as a fixed-size circular image. onUpdateUI shows the card only when
 * the data has a pic. bindData loads that pic into the component's picture through
 * applyCoverDrawable, and onRefreshData sets the title from desc. onUnbind drops the picture
 * drawable, so a reused component starts empty.
 */
package app.circleimage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.circleimage.CPChildStarComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.glide.GlideUtils;
import app.poster.CircleImageCard;
import app.ui.holder.CircleImageBinder;

/**
 * <pre>
 *     desc   : 儿童明星卡片
 * </pre>
 */
public class ChildStarCardPresenter
        extends CircleImageCard<CPChildStarComponent, CircleImageBinder<CPChildStarComponent>> {
    @Override
    public void initView(View view) {
        super.initView(view);
        // The size is fixed at 260 by 292 and does not depend on the data or the view type.
        setViewSize(260, 292);
    }

    @Override
    protected boolean onUpdateUI(CircleImageViewInfo info) {
        // Computed before the super call: the card is shown only when info exists and carries a
        // non-empty pic.
        setShown(info != null && !TextUtils.isEmpty(info.pic));
        super.onUpdateUI(info);
        return true;
    }

    @Override
    public CPChildStarComponent createComponent() {
        CPChildStarComponent componentCircleChildStar = new CPChildStarComponent();
        componentCircleChildStar.setDeferred(true);
        return componentCircleChildStar;
    }

    @Override
    protected CircleImageBinder<CPChildStarComponent> createBinding() {
        return new CircleImageBinder<>();
    }

    @Override
    protected void onUnbind(TVLifecycleOwner nodeHelper) {
        super.onUnbind(nodeHelper);
        // Clearing after the parent's unbind means a reused component does not show the previous
        // item's picture while the next one loads.
        getComponent().setPictureDrawable(null);
    }

    @Override
    protected boolean bindData(CircleImageViewInfo data) {
        super.bindData(data);
        // data.pic is passed without an emptiness check, and the loaded drawable comes back
        // through applyCoverDrawable.
        GlideUtils.loadUrlWithSetter(this, data.pic, getComponent().getPicture(), this::applyCoverDrawable);
        return true;
    }

    private void applyCoverDrawable(Drawable drawable) {
        getComponent().setPictureDrawable(drawable);
        // Invalidates so the component redraws with the drawable just set.
        getComponent().invalidate();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    protected void onRefreshData(CircleImageViewInfo info) {
        super.onRefreshData(info);
        // Expects a non-null info, since desc is read directly.
        getComponent().setTitle(info.desc);
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        super.onFocusChange(view, focus);
    }

    @Override
    protected void onBind(TVLifecycleOwner nodeHelper) {
        super.onBind(nodeHelper);
    }

}
