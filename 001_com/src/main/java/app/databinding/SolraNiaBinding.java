/*
 * Binds the half_cover layout, keeping a left frame, a right frame and a half-screen container,
 * and provides static inflate factories. The three-argument inflate takes DataBindingUtil's
 * default component and forwards to the overload that inflates through ViewDataBinding and casts
 * the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.detail.solrania.HalfScreenContainerLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

abstract public class SolraNiaBinding extends ViewDataBinding  {

    // views
    @NonNull
    public final HalfScreenContainerLayout mHalfScreen;
    @NonNull
    public final TVCompatFrameLayout mLeftFrame;
    @NonNull
    public final TVCompatFrameLayout mRightFrame;

    protected SolraNiaBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull TVCompatFrameLayout mLeftFrame
        , @NonNull HalfScreenContainerLayout mHalfScreen
        , @NonNull TVCompatFrameLayout mRightFrame
        ) {
        // Fields are set in the order left, half-screen, right. The two frames share a type, so
        // argument position alone decides which frame is which.
        super(bindingComponent, root, localFieldCount);
        this.mLeftFrame = mLeftFrame;
        this.mHalfScreen = mHalfScreen;
        this.mRightFrame = mRightFrame;
    }
    @NonNull
    public static SolraNiaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static SolraNiaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, the caller adds the returned root view itself; a null root is
        // allowed.
        return (SolraNiaBinding) ViewDataBinding.inflateInternal(inflater, R.layout.half_cover, root, attachToRoot, component);
    }
}
