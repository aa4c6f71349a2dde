/*
 * Shows a cover item whose image is drawn as a repeated background clipped to a rounded rectangle.
 * Binding copies the data into a local state model bound to the layout, then starts an image load.
 * The loaded drawable is kept in a view tag and applied at once only if the image view has been
 * laid out. A root layout-change listener is registered on bind and removed on unbind; it
 * reapplies the tagged drawable so the clip path follows the view's current size. Focus changes
 * set the state's following flag, and the focused item scales to 1.1.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.content.Context;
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
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableSetter;
import com.tencent.qqlivetv.arch.yjviewutils.RoundRectPathUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.PosterBinding2;
import app.viewstate.CoverTextModel;

public class RepeatBgViewModel extends CssViewModel<CoverTextModel> {
    public PosterBinding2 binding;
    private final CoverTextModel itemState = new CoverTextModel();

    private View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                int oldBottom) {
            // Does nothing until an image load has stored a drawable in the tag.
            Object bg = binding.repeatBgImage.getTag(R.id.repeatBgDrawableTag);
            if (bg instanceof Drawable) {
                setBackground((Drawable) bg);
            }
        }
    };

    public CoverTextModel getItemState() {
        return itemState;
    }

    @Override
    public void onBindData(CoverTextModel data) {
        super.onBindData(data);
        binding.setImageModel(itemState);
        getItemState().copyFrom(data);
        // Seeds the following flag from the current focus, because onFocusChange only reports
        // later changes.
        getItemState().setFollowing(getRootView().hasFocus());

        GlideServiceHelper.getGlideService().into(binding.repeatBgImage, GlideServiceHelper.getGlideService().with(binding.repeatBgImage).asDrawable().load(data.getButtonTips())
                        .placeholder(R.drawable.repeatBgPlaceholder).error(R.drawable.repeatBgPlaceholder), new DrawableSetter() {
                    @Override
                    public void setDrawable(Drawable drawable) {
                        binding.repeatBgImage.setTag(R.id.repeatBgDrawableTag, drawable);
                        // Before layout the drawing rect has no size, so the drawable is only
                        // stored and the layout listener applies it later.
                        if (ViewCompat.isLaidOut(binding.repeatBgImage)) {
                            setBackground(drawable);
                        }
                    }
                },
                R.id.repeatBgRequestTag,
                R.id.repeatBgTargetTag, R.id.repeatBgSetterTag);
    }

    /**
     * Builds the clip path from the view's current drawing rect, so the result depends on the view
     * having been laid out; the corner radius is 48 design px.
     */
    public void setBackground(Drawable drawable) {
        Rect rect = new Rect();
        binding.repeatBgImage.getDrawingRect(rect);
        binding.repeatBgImage.setClipPath(RoundRectPathUtils.createRoundRectPathFromRect(rect,
                AutoDesignUtils.designpx2px(48)));
        binding.repeatBgImage.setBgRepeatDrawable(drawable);
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.resIdLowerA4, parent, false);
        setFocusScaleEnabled(true);
        attachView(binding.getRoot());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        getItemState().setFollowing(hasFocus);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        binding.getRoot().addOnLayoutChangeListener(layoutListener);
    }

    @Override
    public void updateItemInfo(ItemInfo itemInfo) {
        super.updateItemInfo(itemInfo);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        // Clears the drawable and its tag so the layout listener cannot reapply this item's image
        // after unbinding.
        binding.repeatBgImage.setBgRepeatDrawable(null);
        binding.repeatBgImage.setTag(R.id.repeatBgDrawableTag, null);
        binding.getRoot().removeOnLayoutChangeListener(layoutListener);
    }

    @Override
    public float getFocusScale() {
        return 1.1f;
    }
}
