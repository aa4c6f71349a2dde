/*
 * Shows a poster card whose background is a remote image drawn as a repeating fill inside a
 * rounded-rectangle clip, and tracks the card's focus in its data model. updateViewData copies the
 * incoming model into the card's own model, loads the image through Glide and caches the result in
 * a view tag. The image is applied at once only if the view is already laid out. Otherwise the
 * layout-change listener registered in onBind applies it once sizes are known, and it re-clips on
 * every later layout change. onUnbind removes the listener and clears both the drawable and the
 * cached tag.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import static com.lanvenex.video.kit.AutoDesignUtils.designpx2px;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.DrawableSetter;
import com.tencent.qqlivetv.arch.yjviewutils.RoundRectPathUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.NinePatchCardBinding2;
import app.viewstate.CoverTextModel;

public class RepeatBgPosterViewModel extends BaseItemViewModel<CoverTextModel> {

    public NinePatchCardBinding2 binding;

    private final CoverTextModel dataModel = new CoverTextModel();

    public CoverTextModel getDataModel() {
        return dataModel;
    }

    @Override
    public void updateViewData(CoverTextModel model) {
        super.updateViewData(model);
        // The binding is given this card's own dataModel, not the passed model, so the copyFrom
        // and setFollowing calls below update the object the layout observes.
        binding.setData(dataModel);
        getDataModel().copyFrom(model);
        // Focus is seeded from the root view at update time, and onFocusChange keeps it current
        // afterwards.
        getDataModel().setFollowing(getRootView().hasFocus());
        // The image URL comes from the model's button-tips field, and the poster placeholder is
        // shown both while loading and on failure.
        GlideServiceHelper.getGlideService().into(binding.repeatBg, GlideServiceHelper.getGlideService().with(binding.repeatBg).asDrawable().load(model.getButtonTips()).placeholder(R.drawable.posterPlaceholder).error(R.drawable.posterPlaceholder), new DrawableSetter() {
            @Override
            public void setDrawable(Drawable fillerDrawable) {
                // 缓存图片，布局变化时重新按新尺寸裁剪
                binding.repeatBg.setTag(R.id.repeatBgDrawableTag, fillerDrawable);
                // Before the first layout the drawing rect is empty, so clipping now would give a
                // zero-size path; the layout listener applies the cached drawable later instead.
                if (ViewCompat.isLaidOut(binding.repeatBg)) {
                    applyBackground(fillerDrawable);
                }
            }
        }, R.id.glideRequestTag, R.id.glideSetterTag, R.id.glideTargetTag);
    }

    /**
     * Builds the clip from the view's current drawing rect with a 48 design-px corner radius, so
     * it must be called again whenever the view's size changes.
     */
    public void applyBackground(Drawable fillerDrawable) {
        Rect drawingRect = new Rect();
        binding.repeatBg.getDrawingRect(drawingRect);
        binding.repeatBg.setClipPath(RoundRectPathUtils.createRoundRectPathFromRect(drawingRect, designpx2px(48.0f)));
        binding.repeatBg.setBgRepeatDrawable(fillerDrawable);
    }

    @Override
    public void initView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.repeatBgPosterLayout, parent, false);
        setFocusScaleEnabled(true);
        onViewCreated(binding.getRoot());
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        getDataModel().setFollowing(hasFocus);
    }

    @Override
    public float getFocusScale() {
        // Focused cards scale to 110%; scaling is switched on in initView.
        return 1.1f;
    }

    /**
     * Reads the drawable cached under repeatBgDrawableTag and does nothing while no image has
     * loaded, because the tag is then null.
     */
    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Object mObj = binding.repeatBg.getTag(R.id.repeatBgDrawableTag);
            if (mObj instanceof Drawable) {
                applyBackground((Drawable) mObj);
            }
        }
    };

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        // Added on bind and removed on unbind, so each bind registers exactly one listener.
        binding.getRoot().addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        binding.getRoot().removeOnLayoutChangeListener(layoutChangeListener);
        // Clearing both the drawable and the tag keeps a rebound card from showing or re-clipping
        // the previous item's image.
        binding.repeatBg.setBgRepeatDrawable(null);
        binding.repeatBg.setTag(R.id.repeatBgDrawableTag, null);
    }
}
