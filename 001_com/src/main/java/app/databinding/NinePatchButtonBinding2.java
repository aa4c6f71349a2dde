/*
 * Holds the views of a nine-patch button layout: a text button, three hive views, a marquee text,
 * an icon, a label and a content layout. Optional parts are a Lottie animation, a network image, a
 * nine-patch frame and a HiveInfoBinding2 for the side view. The protected constructor takes these
 * in its own order and assigns each to one field, and the four @Nullable ones may be null, so they
 * need checks before use.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.shortvideo.SafeMarqueeTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.NinePatchFrameLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class NinePatchButtonBinding2 extends ViewDataBinding {
    @NonNull
    public final HiveView bottomHive;

    @NonNull
    public final NinePatchTextButton button;

    @Nullable
    public final LottieAnimationView animView;

    @NonNull
    public final HiveView centerTopHive;

    @NonNull
    public final HiveView centreHive;

    @Nullable
    public final NinePatchFrameLayout frameLayout;

    @NonNull
    public final SafeMarqueeTextView marqueeText;

    @NonNull
    public final TVCompatImageView iconView;

    @Nullable
    public final NetworkImageView imageView;

    @NonNull
    public final TVCompatTextView labelText;

    @NonNull
    public final AutoConstraintLayout contentLayout;

    /**
     * sideView is a binding object, not a view, so its own views are reached through that
     * binding's fields.
     */
    @Nullable
    public final HiveInfoBinding2 sideView;

    /**
     * The parameter order differs from the field order, and several parameters share a type, such
     * as the three HiveView and the nullable view arguments. Misordering them at a call site still
     * compiles.
     */
    protected NinePatchButtonBinding2(
            Object _bindingComponent, View _root, int _localFieldCount,
            NinePatchTextButton button, HiveView topHive, @NonNull HiveView centreHive,
            @NonNull HiveView centerTopHive, @NonNull SafeMarqueeTextView marqueeText, @NonNull TVCompatImageView iconView,
            @NonNull AutoConstraintLayout contentLayout, @Nullable LottieAnimationView animView, @Nullable NetworkImageView imageView,
            @NonNull TVCompatTextView labelText, @Nullable NinePatchFrameLayout frameLayout,
            @Nullable HiveInfoBinding2 sideView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        // The second view argument, whose parameter is named topHive, is what bottomHive holds.
        // There is no topHive field, so a caller must pass the bottom hive view in that position.
        this.bottomHive = topHive;
        this.centreHive = centreHive;
        this.centerTopHive = centerTopHive;
        this.marqueeText = marqueeText;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.animView = animView;
        this.imageView = imageView;
        this.labelText = labelText;
        this.frameLayout = frameLayout;
        this.sideView = sideView;
    }
}
