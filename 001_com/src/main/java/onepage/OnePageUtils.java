/*
 * Helpers that find, from a Context, Activity, Fragment or View, the one-page activity and its
 * page fragment, its player layer, and the object that page report parameters bind to. In a
 * OnePageActivity the report owner is the root view of the BaseOnePageFragment holding the input;
 * otherwise it is the activity itself. Null or unsupported input gives null. When
 * TVCommonLog.isDebug() is true, several lookups throw IllegalArgumentException where a page root
 * can't be found, so failures are loud only then.
 */
package onepage;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.detail2.DetailPageUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.OnePageActivity;
import com.lanvenex.video.ui.onepage.BaseOnePageFragment;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

public class OnePageUtils {

    /**
     * 判断 context 是否为 OnePageActivity 且当前页面为给定类型的 Fragment
     */
    public static boolean isCurrentPage(Context context, Class<? extends BaseOnePageFragment> fragmentClazz) {
        return context instanceof OnePageActivity && isPageOfType((OnePageActivity) context, fragmentClazz);
    }

    /**
     * fragmentClazz must be non-null; a missing current page fragment gives false, since
     * isInstance(null) is false.
     */
    public static boolean isPageOfType(OnePageActivity activity, Class<? extends BaseOnePageFragment> fragmentClazz) {
        return activity != null && fragmentClazz.isInstance(activity.getCurrentPageFragment());
    }

    /**
     * 查找给定的 View 所在的 BaseOnePageFragment
     * @param contentView View
     * @return 给定的 View 所在的 BaseOnePageFragment
     */
    public static BaseOnePageFragment getFragmentByView(View contentView) {
        if (contentView == null) {
            return null;
        }
        // The view's activity must be a OnePageActivity; any other activity gives null before the
        // fragment search.
        FragmentActivity activity = DetailPageUtils.findFragmentActivity(contentView);
        if (!(activity instanceof OnePageActivity)) {
            return null;
        }
        return ((OnePageActivity) activity).findFragmentByView(contentView);
    }

    /**
     * 查找给定的 Fragment 所属的 BaseOnePageFragment
     * @param fragment Fragment
     * @return BaseOnePageFragment
     */
    public static BaseOnePageFragment findOnePageFragment(Fragment fragment) {
        // Walks up the parent chain and stops at the first BaseOnePageFragment, which may be the
        // input itself; a chain without one gives null.
        while (fragment != null) {
            if (fragment instanceof BaseOnePageFragment) {
                return (BaseOnePageFragment) fragment;
            }
            fragment = fragment.getParentFragment();
        }
        return null;
    }

    /**
     * 根据给定的类型来获取 PlayerLayer
     * @param obj Object 可能的类型有：OnePageActivity / Activity / View / Fragment
     * @return PlayerLayer
     */
    public static PlayerLayer getPlayerLayer(Object obj) {
        // OnePageActivity is tested before plain Activity, so a one-page activity takes this
        // branch while any other activity gets null.
        if (obj instanceof OnePageActivity) {
            return ((OnePageActivity) obj).getPlayerLayer();
        } else if (obj instanceof Activity) {
            return null;
        } else if (obj instanceof Fragment) {
            Fragment fragment = (Fragment) obj;
            // getActivity is null for a detached fragment, which falls through to the null return.
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof OnePageActivity) {
                return ((OnePageActivity) activity).getPlayerLayer();
            }
        } else if (obj instanceof View) {
            FragmentActivity activity = DetailPageUtils.findFragmentActivity((View) obj);
            if (activity instanceof OnePageActivity) {
                return ((OnePageActivity) activity).getPlayerLayer();
            }
        }
        return null;
    }

    /**
     * 获取给定的 View 所在的 Fragment 的 View
     * @param contentView View
     * @return View
     */
    public static View getPageView(View contentView) {
        // Null when the view is not in a one-page activity or no page fragment contains it, and
        // also when that fragment has no view yet.
        Fragment fragment = getFragmentByView(contentView);
        return fragment == null ? null : fragment.getView();
    }

    private static View getPageRootViewOf(OnePageActivity activity) {
        // Uses the current page fragment, not the fragment that holds any given view.
        BaseOnePageFragment onePageFragment = activity.getCurrentPageFragment();
        return getFragmentRootView(onePageFragment);
    }

    private static View getFragmentRootView(BaseOnePageFragment fragment) {
        View rootView = fragment == null ? null : fragment.getView();
        // With debug off, a missing root view is returned as null instead of throwing.
        if (rootView == null) {
            if (TVCommonLog.isDebug()) {
                throw new IllegalArgumentException("getVideoReportPageParamsOwner fail to find one page root view. fragment:" + fragment);
            }
        }
        return rootView;
    }

    /**
     * For a OnePageActivity the owner is the current page's root view; any other activity is its
     * own owner.
     */
    private static Object getReportOwner(Activity activity) {
        if (activity instanceof OnePageActivity) {
            return getPageRootViewOf((OnePageActivity) activity);
        } else {
            return activity;
        }
    }

    private static Object getReportOwnerByView(View contentView) {
        if (contentView == null) {
            return null;
        }
        FragmentActivity activity = DetailPageUtils.findFragmentActivity(contentView);
        if (activity instanceof OnePageActivity) {
            OnePageActivity onePageActivity = (OnePageActivity) activity;
            // The page fragment is found from the view itself, so a view on a page that is not
            // current still maps to its own page root.
            BaseOnePageFragment fragment = onePageActivity.findFragmentByView(contentView);
            if (fragment == null) {
                if (TVCommonLog.isDebug()) {
                    throw new IllegalArgumentException("getVideoReportPageParamsOwner fail to find one page root view. activity:" + activity + ", view:" + contentView);
                }
                return null;
            }
            return getFragmentRootView(fragment);
        } else {
            return activity;
        }
    }

    private static Object getReportOwnerByFragment(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        // A page fragment uses its own root view even outside a OnePageActivity; other fragments
        // look up their parent chain only when the activity is one-page.
        if (fragment instanceof BaseOnePageFragment) {
            return getFragmentRootView((BaseOnePageFragment) fragment);
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof OnePageActivity) {
            BaseOnePageFragment onePageFragment = findOnePageFragment(fragment);
            if (onePageFragment == null) {
                if (TVCommonLog.isDebug()) {
                    throw new IllegalArgumentException("getVideoReportPageParamsOwner fail to find one page root view. activity:" + activity + ", fragment:" + fragment);
                }
                return null;
            }
            return getFragmentRootView(onePageFragment);
        }
        // A non-one-page activity, or null for a detached fragment, is returned as the owner.
        return activity;
    }

    /**
     * 获取绑定上报的对象。如果是 onepage 页面，则返回所在 BaseOnePageFragment 的根 View。否则返回所在的 Activity
     * @param obj 可为：Activity/View/Fragment
     * @return VideoReport Page Param Owner
     */
    public static Object getVideoReportOwner(Object obj) {
        // Example: a child fragment inside a page fragment of a OnePageActivity maps to that page
        // fragment's root view, while a fragment in another activity maps to that activity.
        if (obj instanceof Activity) {
            return getReportOwner((Activity) obj);
        } else if (obj instanceof Fragment) {
            return getReportOwnerByFragment((Fragment) obj);
        } else if (obj instanceof View) {
            return getReportOwnerByView((View) obj);
        } else {
            // With debug off, an unsupported object quietly gives null.
            if (obj != null && TVCommonLog.isDebug()) {
                String className = obj.getClass().getName();
                throw new IllegalArgumentException("getVideoReportPageParamsOwner not support object: " + className);
            }
        }
        return null;
    }

    /**
     * 判断给定 view 的父 View 是否为 onepage root view
     */
    public static boolean isOnePageRootView(View contentView) {
        // Reference check of the view's direct parent, so it is true only for a view placed
        // directly in the activity's one-page root view.
        if (contentView == null) {
            return false;
        }
        FragmentActivity activity = DetailPageUtils.findFragmentActivity(contentView);
        if (!(activity instanceof OnePageActivity)) {
            return false;
        }
        OnePageActivity onePageActivity = (OnePageActivity) activity;
        return onePageActivity.getOnePageRootView() == contentView.getParent();
    }
}
