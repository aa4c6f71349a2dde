package com.lanvenex.video.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Binding of layout activity_game_launch: the Lottie loading view (game_loading_lottie_view), the
 * launch progress bar (game_loading_progress) and the tips text (tips_view), with one variable,
 * isKtv, set by the launch activity before the views are used.
 */
public abstract class ActivityGameLaunchBinding extends ViewDataBinding {
    @NonNull
    public final LottieAnimationView loadingView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView tipsText;

    protected boolean mIsKtv;

    protected ActivityGameLaunchBinding(@NonNull Object bindingComponent, @NonNull View root,
            int localFieldCount, LottieAnimationView loadingView, ProgressBar progressBar,
            TextView tipsText) {
        super(bindingComponent, root, localFieldCount);
        this.loadingView = loadingView;
        this.progressBar = progressBar;
        this.tipsText = tipsText;
    }

    public abstract void setIsKtv(boolean isKtv);
}
