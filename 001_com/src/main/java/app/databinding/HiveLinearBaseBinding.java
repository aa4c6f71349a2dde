/*
 * Abstract binding for a layout holding five HiveView slots, a TVCompatLinearLayout and two text
 * views. It can also inflate that layout itself: inflate supplies the default binding component,
 * and inflateWithComponent lets ViewDataBinding build the concrete subclass, which is then cast to
 * this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class HiveLinearBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final HiveView primaryHive;
    @NonNull
    public final TVCompatLinearLayout infoLayout;
    @NonNull
    public final TVCompatTextView titleText;
    @NonNull
    public final HiveView tertiaryHive;
    @NonNull
    public final HiveView secondaryHive;
    @NonNull
    public final HiveView quinaryHive;
    @NonNull
    public final HiveView quaternaryHive;
    @NonNull
    public final TVCompatTextView subtitleText;


    @NonNull
    public static HiveLinearBaseBinding inflate(LayoutInflater inflater) {
        // Delegates to the deprecated overload with DataBindingUtil's default component, so
        // callers need not pass one.
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HiveLinearBaseBinding inflateWithComponent(@NonNull LayoutInflater inflater, Object bindingComponent) {
        // Passes a null parent and attachToParent false, so the inflated root comes back detached
        // and the caller must add it to a parent itself.
        return (HiveLinearBaseBinding) ViewDataBinding.inflateInternal(inflater, ResourceIds2.hiveLinearBase, null, false, bindingComponent);
    }

    protected HiveLinearBaseBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount, HiveView primaryHive, TVCompatLinearLayout infoLayout, HiveView secondaryHive, HiveView tertiaryHive, HiveView quaternaryHive, HiveView quinaryHive, TVCompatTextView titleText, TVCompatTextView subtitleText) {
        // Five arguments share the HiveView type: after the linear layout they run primary,
        // secondary, tertiary, quaternary, quinary. A subclass that swaps two of them still
        // compiles but binds the wrong view.
        super(bindingComponent, root, localFieldCount);
        this.primaryHive = primaryHive;
        this.infoLayout = infoLayout;
        this.secondaryHive = secondaryHive;
        this.tertiaryHive = tertiaryHive;
        this.quaternaryHive = quaternaryHive;
        this.quinaryHive = quinaryHive;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

}
