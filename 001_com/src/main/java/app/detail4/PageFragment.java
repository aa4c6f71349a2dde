/*
 * Base for detail page fragments that resolves shared state and events up the fragment tree to the
 * nearest DetailPage. A DetailPage scopes view models to itself; a nested PageFragment delegates
 * view model lookup and page-shown checks to its parent PageFragment, falling back to the activity
 * scope or its own lifecycle when the parent is not one. Scroll and selection events climb the
 * same chain and reach the scroll listener at the DetailPage.
 */
package app.detail4;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.widget.OnPageScrollListener;

public abstract class PageFragment extends TvWidgetFragment {

    /**
     * 通过该方法获取ViewModel可以在宿主页面外共享同一个ViewModel实例，方便数据共享。
     */
    <T extends ViewModel> T getViewModel(Class<T> aClass) {
        if (this instanceof DetailPage) {
            return ViewModelProviders.of(this).get(aClass);
        } else {
            final FragmentActivity activity = getActivity();
            // Without an activity the assertion fails and null is returned, so callers must handle
            // a null view model.
            if (DevAssertion.must(activity != null)) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof PageFragment) {
                    // 由父级页面获取 ViewModel
                    return ((PageFragment) parentFragment).getViewModel(aClass);
                } else {
                    return ViewModelProviders.of(activity).get(aClass);
                }
            } else {
                return null;
            }
        }
    }

    boolean isPageShowed() {
        if (!(this instanceof DetailPage)) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof PageFragment) {
                return ((PageFragment) parentFragment).isPageShowed();
            }
        }
        return getTVLifecycle().getCurrentState().isAtLeast(TVLifecycle.State.SHOWED);
    }

    void dispatchPageItemSelect(int position, boolean isSmooth) {
        // The listener fires only at the DetailPage level and only while shown; each shown level
        // also forwards to its parent, so a hidden fragment stops the event going further up.
        if (this instanceof DetailPage && isShow()) {
            OnPageScrollListener listener = getOnPageScrollListener();
            if (listener != null) {
                listener.onPageItemSelect(position, isSmooth);
            }
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PageFragment && isShow()) {
            ((PageFragment) parentFragment).dispatchPageItemSelect(position, isSmooth);
        }
    }

    void dispatchPageScrollState(int state) {
        if (this instanceof DetailPage && isShow()) {
            OnPageScrollListener listener = getOnPageScrollListener();
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof PageFragment && isShow()) {
            ((PageFragment) parentFragment).dispatchPageScrollState(state);
        }
    }
}
