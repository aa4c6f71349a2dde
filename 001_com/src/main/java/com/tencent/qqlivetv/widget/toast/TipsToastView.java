/*
 * Turns a TipsToastBuilder into the view shown for a tip toast. The view is created lazily:
 * getView or createView takes a binding from ViewCreator when one is returned, otherwise inflates
 * RelativeTextBinding. It then copies every builder setting onto the root and its title TextView.
 * The first instance registers the preload of the toast layout once, guarded by a static flag.
 */
package com.tencent.qqlivetv.widget.toast;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.DrawableGetter;

import app.databinding.RelativeTextBinding;
import app.toast.ViewToast;
import creator.ViewCreator;

public class TipsToastView implements ViewToast {
    private final TipsToastBuilder builder;
    /**
     * Shared by all instances, so the preload in initResources is registered only by the first
     * view built.
     */
    private static boolean sInitialized = false;
    private RelativeTextBinding binding;

    public TipsToastView(TipsToastBuilder builder) {
        this.builder = builder;
        initResources();
    }

    private void initResources() {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        // Registered with the context of whichever builder creates the first view.
        ViewCreator.getInstance(builder.getContext()).registerBinding(ResourceIds2.tipsToastPreload, 1);
    }


    private void bindViewData() {
        // Nothing to bind until createView has produced a binding.
        if (binding == null) {
            return;
        }
        View root = binding.getRoot();
        root.setLayoutParams(builder.getFrameParams());
        TextView tv = binding.titleText;
        tv.setText(builder.getText());
        tv.setLayoutParams(builder.getLinearParams());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.getTextSize());
        tv.setMaxLines(builder.getMaxLines());
        tv.setLineSpacing(builder.getLineSpacing(), 1);
        tv.setBackgroundResource(builder.getBackgroundRes());
        tv.setPadding(builder.getPaddingLeft(), builder.getPaddingTop(),
                builder.getPaddingRight(), builder.getPaddingBottom());
        // Centres the text vertically inside the view; the style's Gravity.CENTER on linearParams
        // positions the view itself.
        tv.setGravity(Gravity.CENTER_VERTICAL);
        int icon = builder.getDrawableRes();
        // A resource id of 0 or less means no icon; explicit bounds are set only when both width
        // and height are positive.
        if (icon > 0) {
            Drawable d = DrawableGetter.getDrawable(icon);
            if (d != null) {
                int w = builder.getIconWidth();
                int h = builder.getIconHeight();
                if (w > 0 && h > 0) {
                    d.setBounds(0, 0, w, h);
                }
                tv.setCompoundDrawablePadding(builder.getDrawablePadding());
                int side = builder.getDrawableSide();
                if (side == Gravity.RIGHT) {
                    tv.setCompoundDrawables(null, null, d, null);
                } else if (side == Gravity.TOP) {
                    tv.setCompoundDrawables(null, d, null, null);
                } else if (side == Gravity.BOTTOM) {
                    tv.setCompoundDrawables(null, null, null, d);
                } else {
                    // Any other side, including the default LEFT, puts the icon on the left.
                    tv.setCompoundDrawables(d, null, null, null);
                }
            }
        }
    }

    @Override
    public String getName() {
        return builder.getText().toString();
    }

    @Override
    public View getView() {
        // Creates the view on first request, so the root is bound before it is returned.
        if (binding == null) {
            createView();
        }
        return binding.getRoot();
    }

    @Override
    public boolean isViewReady() {
        return binding != null;
    }

    @Override
    public void createView() {
        binding = (RelativeTextBinding) ViewCreator.getInstance(builder.getContext()).createBinding(ResourceIds2.tipsToastLayout);
        if (binding == null) {
            binding = RelativeTextBinding.inflate(LayoutInflater.from(builder.getContext()));
        }
        bindViewData();
    }

}
