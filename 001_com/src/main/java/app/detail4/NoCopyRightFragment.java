package app.detail4;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;

import app.config2.PlayerAnchorHelper;

/**
 * 无版权界面
 */
public class NoCopyRightFragment extends PageFragment {
    /**
     * onViewCreated reads this title into the tips TextView.
     */
    public static NoCopyRightFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("common_argument.no_copy_right_tips", title);
        NoCopyRightFragment fragment = new NoCopyRightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is built once so the same instance can later be removed from the
     * ViewTreeObserver.
     */
    public NoCopyRightFragment() {
        preDrawListener = () -> NoCopyRightFragment.this.onPreDraw();
        location = new int[2];
    }

    // 视图超出窗口底部时补足底部padding，然后尝试获取焦点
    private boolean onPreDraw() {
        View v = getView();
        if (null != v) {
            ViewTreeObserver observer = v.getViewTreeObserver();
            // Removed on its first run, so the padding and focus logic runs once per view.
            observer.removeOnPreDrawListener(preDrawListener);
            v.getLocationInWindow(location);
            if (location[1] > 0) {
                // Overflow below the screen; for example, top 900, height 300 and display 1080
                // give extra 120 and a bottom padding of 120.
                int extra = location[1] + v.getHeight() - v.getResources().getDisplayMetrics().heightPixels;
                if (extra > 0) {
                    v.setPadding(0, 0, 0, extra);
                }
            }
            requestFocusIfVisible(TvVideoUtils.castIfInstance(v.getParent(), ViewGroup.class), v);
            // Returning false cancels this draw pass, so the next pass draws with the new padding.
            return false;
        }
        // With no view yet, drawing goes on and the listener stays registered.
        return true;
    }

    private void requestFocusIfVisible(ViewGroup parent, View v) {
        Anchor anchor = PlayerAnchorHelper.getViewAnchor(v);
        // Focus is taken only when the parent is shown, the page is showed, and the player anchor
        // is absent or in mini mode.
        if (null != parent && parent.isShown() && isPageShowed() && (anchor == null || anchor.isMiniMode())) {
            v.requestFocus();
        }
    }

    /**
     * The view is inflated without attaching it to the container, and the pre-draw listener is
     * added before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceIds2.noCopyRightLayout, container, false);
        ViewTreeObserver observer = v.getViewTreeObserver();
        observer.addOnPreDrawListener(preDrawListener);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tipsView = view.findViewById(R.id.noCopyRightTips);
        // Expects the arguments set by newInstance.
        tipsView.setText(getArguments().getString("common_argument.no_copy_right_tips"));
    }

    /**
     * On key-up, back, center and enter all call the activity's onBackPressed, and are consumed
     * only when an activity exists; key-down and other keys go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                // 当前页没有跳转动作
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener in case the view was torn down before its first pre-draw pass ran.
        View v = getView();
        if (null != v) {
            ViewTreeObserver observer = v.getViewTreeObserver();
            observer.removeOnPreDrawListener(preDrawListener);
        }
    }


    private final ViewTreeObserver.OnPreDrawListener preDrawListener;
    /**
     * Reused buffer for getLocationInWindow; index 1 holds the top edge in the window.
     */
    private final int[] location;
}
