/*
 * Caches one OneIxvaRen per fragment in a static map and builds it on first request, with a host
 * adapter that decides Keep-Alive and finishing. A BaseOnePageFragment answers those questions
 * itself; for any other fragment they are answered by the page found through
 * OnePageUtils.findOnePageFragment. Each entry removes itself when the fragment's own lifecycle
 * reaches ON_DESTROY, which logical destruction does not trigger.
 */
package com.lanvenex.video.ui.detail.lifecycle;

import app.scene.OnePageConfig;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.lanvenex.video.ui.onepage.BaseOnePageFragment;

import java.util.HashMap;

import onepage.OnePageUtils;

public class OneIxvaRenRegistry {

    /**
     * Keyed by fragment identity, since androidx Fragment's equals and hashCode are
     * identity-based.
     */
    private static final HashMap<Fragment, OneIxvaRen> pageLifecycles = new HashMap<>();

    public static OneIxvaRen getOrCreateLifecycle(
            @NonNull String tag,
            @NonNull Fragment fragment
    ) {
        OneIxvaRen ixvaRen = pageLifecycles.get(fragment);
        // An entry made by either method is returned here, so the tag of a later call is ignored.
        if (ixvaRen != null) return ixvaRen;
        if (fragment instanceof BaseOnePageFragment) {
            return getOrCreateIxvaRen(tag, (BaseOnePageFragment) fragment);
        }
        // NOTE: 只要不是 BaseOnePageFragment, 就用这个方法来创建.
        ixvaRen = new OneIxvaRen(tag, new OnePageHost() {
            @Override
            public boolean isKeepAlive() {
                // Without the config flag Keep-Alive is off; with it, the found page must skip
                // animation, and finding no page gives false.
                if (!OnePageConfig.isSupportReuseDetailPage()) return false;
                final BaseOnePageFragment page = OnePageUtils.findOnePageFragment(fragment);
                return page != null && page.isSkipAnimation();
            }

            @Override
            public boolean isFinishing() {
                final BaseOnePageFragment page = OnePageUtils.findOnePageFragment(fragment);
                if (page == null) return false;
                // Finishing counts only when the page is also recycling or reusable, so a page
                // that is merely finishing keeps following the host lifecycle.
                return page.isFinishing() && (page.isRecycling() || page.isReusable());
            }

            @Override
            public LifecycleOwner getLifecycleOwner() {
                return fragment;
            }
        });
        pageLifecycles.put(fragment, ixvaRen);
        // A host action, so the entry goes on the fragment's real ON_DESTROY rather than on
        // logical destruction.
        ixvaRen.addHostAction(Lifecycle.Event.ON_DESTROY, () -> removeFragment(fragment));
        return ixvaRen;
    }

    public static OneIxvaRen getOrCreateIxvaRen(@NonNull String tag,
                                                            @NonNull BaseOnePageFragment fragment) {
        OneIxvaRen ixvaRen = pageLifecycles.get(fragment);
        if (ixvaRen != null) return ixvaRen;

        ixvaRen = new OneIxvaRen(tag, new OnePageHost() {
            @Override
            public boolean isKeepAlive() {
                if (!OnePageConfig.isSupportReuseDetailPage()) return false;
                return fragment.isSkipAnimation();
            }

            @Override
            public boolean isFinishing() {
                return fragment.isFinishing() && (fragment.isRecycling() || fragment.isReusable());
            }

            @Override
            public LifecycleOwner getLifecycleOwner() {
                return fragment;
            }
        });
        pageLifecycles.put(fragment, ixvaRen);
        // host 销毁时从缓存中移除

        ixvaRen.addHostAction(Lifecycle.Event.ON_DESTROY, () -> removePage(fragment));

        return ixvaRen;
    }

    private static void removeFragment(Fragment fragment) {
        pageLifecycles.remove(fragment);
    }

    private static void removePage(BaseOnePageFragment page) {
        pageLifecycles.remove(page);
    }
}
