/*
 * Delivers a string message to the OnePageMessageViewModel held by the ViewModelStoreOwner that
 * best matches the sender. dispatch picks a route by the sender's type, and each route prefers a
 * one-page fragment and falls back to the FragmentActivity. Any other sender, null included, is
 * ignored. postMessage gets the owner's model, creating it if needed, and overwrites its message.
 */
package ui.onepage;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import app.detail2.DetailPageUtils;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import onepage.OnePageUtils;

public class OnePageMessageViewModel extends ViewModel {
    /**
     * Holds only the latest message; each post replaces the one before.
     */
    private String message;

    private void setMessage(String message) {
        this.message = message;
    }

    /**
     * The activity is found first, and the owning fragment is searched only inside an
     * OnePageActivity; with no activity the message is dropped.
     */
    private static void dispatchByView(View sender, String message) {
        FragmentActivity fragmentActivity = DetailPageUtils.findFragmentActivity(sender);
        if (fragmentActivity instanceof OnePageActivity) {
            BaseOnePageFragment fragment = ((OnePageActivity) fragmentActivity).findFragmentByView(sender);
            if (fragment != null) {
                postMessage(fragment, message);
                return;
            }
        }
        if (fragmentActivity != null) {
            // 找不到所属页面时，交给当前activity处理
            postMessage(fragmentActivity, message);
        }
    }

    /**
     * Falls back to the host activity when no one-page fragment encloses the sender, and drops the
     * message when getActivity returns null.
     */
    private static void dispatchByFragment(Fragment sender, String message) {
        BaseOnePageFragment fragment = OnePageUtils.findOnePageFragment(sender);
        if (fragment != null) {
            postMessage(fragment, message);
        } else {
            FragmentActivity fragmentActivity = sender.getActivity();
            if (fragmentActivity != null) {
                postMessage(fragmentActivity, message);
            }
        }
    }

    private static void dispatchByActivity(FragmentActivity sender, String message) {
        if (sender instanceof OnePageActivity fragmentActivity) {
            // 向OnePageActivity分发消息，应该分发到当前显示的页面
            postMessage(fragmentActivity.getCurrentPageFragment(), message);
        } else {
            postMessage(sender, message);
        }
    }

    /**
     * 从宿主获取OnePageMessageViewModel并写入消息
     */
    private static void postMessage(ViewModelStoreOwner sender, String message) {
        // ViewModelProvider returns the owner's stored instance if there is one, so repeated posts
        // to one owner write into the same model.
        OnePageMessageViewModel model = new ViewModelProvider(sender).get(OnePageMessageViewModel.class);
        model.setMessage(message);
    }

    /**
     * 动态页面消息分发机制
     */
    public static void dispatch(Object sender, String message) {
        if (sender instanceof Fragment) {
            dispatchByFragment((Fragment) sender, message);
        } else if (sender instanceof FragmentActivity) {
            dispatchByActivity((FragmentActivity) sender, message);
        } else if (sender instanceof View) {
            dispatchByView((View) sender, message);
        }
    }
}
