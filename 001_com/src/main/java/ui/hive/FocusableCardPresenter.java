/*
 * Adds focus handling and deferred show and hide work to a view model. A focus change notifies an
 * optional listener, then scales the view. onLifecycleStarted and onShow mark work as pending.
 * applyPendingFocus hands both pending flags to disableDrawMode and arms image release. onHide
 * then performs that release once, cancelling the image requests that subclasses collect.
 */
package ui.hive;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.ui.ImageSlideRequestScheduler;

import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.tencent.qqlivetv.model.imageslide.ImageRequestController;
import com.tencent.qqlivetv.uikit.BaseViewModel;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.ArrayList;
import java.util.Set;

/**
 * Class for wrapper item view model that have focus effect
 */
@Deprecated
public abstract class FocusableCardPresenter<T> extends BaseViewModel<T> {
	private View.OnFocusChangeListener focusChangeListener;

    // 是否支持焦点移动的放大动画
	private boolean focusAnimationEnabled = true;
	
	/**
	 * Scale factor for the focus animation, read through getFocusScale so subclasses can override
	 * it.
	 */
	private float focusScale = 1.1f;

    /**
     * bindPending and focusPending start true so the first applyPendingFocus reports both;
     * pendingRelease is set only after that call gets past its checks.
     */
    private boolean bindPending = true;
    private boolean focusPending = true;
    private boolean pendingRelease = false;

    // 缓存的需要释放的图片集合
    private ArrayList<ImageRequestController> imageSlides = new ArrayList<>();
	
	/**
	 * 显示时回调, 关闭 SpecifySizeView 的绘制模式;
	 * 子类根据实际需要进行处理.
	 * 
	 * pendingBind 生命周期启动后是否尚未处理
	 * pendingFocus 显示后是否尚未处理
	 */
	protected void disableDrawMode(boolean pendingBind, boolean pendingFocus) {
		if (getRootView() instanceof SpecifySizeView)
			((SpecifySizeView)getRootView()).setDrawMode(false);
	}

    /**
     * Runs at most once per successful applyPendingFocus, since it clears pendingRelease after
     * releasing.
     */
    private void releasePendingImages() {
        if (pendingRelease) {
            releaseImages();
            pendingRelease = false;
        }
    }

    private void applyPendingFocus() {
        // Returning early leaves the pending flags set, so they are still reported on a later
        // onShow.
        if (getStateFlag(4) || !isShown())
            return;

        disableDrawMode(bindPending, focusPending);
        pendingRelease = true;

        focusPending = false;
        bindPending = false;
    }

	@Override
	public void attachView(View v) {
		super.attachView(v);
        ViewDataBinding binding = DataBindingUtil.findBinding(v);
        // Views without a data binding skip the focus variable.
        if (binding != null) {
            // 绑定获焦状态变量
            binding.setVariable(35, focused);
        }
	}

    /**
     * Selection state changes on any thread, but the scale animation runs only on the main thread.
     */
    protected final void animateFocus(View view, boolean focused) {
        view.setSelected(focused);

        if (MainThreadChecker.isMainThread()) {
            VisibilityAnimator.animateScale(view, focused, getFocusScale(), 550);
        }
    }

    public float getFocusScale() {
        return focusScale;
    }

    /**
     * 收集需要释放的图片
     */
    public void collectImages(ArrayList<ImageRequestController> imageSlides) {

    }

    /**
     * 释放图片
     */
    protected void releaseImages() {
        // Subclasses fill imageSlides in collectImages; the list is cleared after cancelling so
        // the next release starts empty.
        collectImages(imageSlides);
        for (ImageRequestController request : imageSlides) {
            ImageSlideRequestScheduler.getInstance().cancelRequest(request);
        }
        imageSlides.clear();
    }

    @Override
    public void onHide() {
        releasePendingImages();
    }

    public void setFocusAnimationEnabled(boolean enable) {
	    this.focusAnimationEnabled = enable;
    }

	@Override
	public void onFocusChange(View v, boolean focused) {
		// The external listener runs before the animation checks and regardless of their outcome.
		if(focusChangeListener != null)
			focusChangeListener.onFocusChange(v, focused);
		
		// The animation is also skipped while state flag 5 is set.
		if (focusAnimationEnabled && !getStateFlag(5)) {
			animateFocus(v, focused);
		}
        super.onFocusChange(v, focused);
	}

    @Override
    public void onShow() {
        focusPending = true;
        applyPendingFocus();
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        // Restarting the lifecycle re-arms bindPending so the next successful applyPendingFocus
        // reports it to disableDrawMode.
        bindPending = true;
        super.onLifecycleStarted(owner);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }

    @Override
    public void onLifecycleEvents(Set<TVLifecycle.EventType> types) {
        super.onLifecycleEvents(types);
    }
}
