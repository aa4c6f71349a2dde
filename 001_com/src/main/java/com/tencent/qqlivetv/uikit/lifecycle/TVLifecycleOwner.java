package com.tencent.qqlivetv.uikit.lifecycle;

import java.lang.ref.WeakReference;

/**
 * An owner of a {@link TVLifecycle}: pages, fragments, presenters and views whose TV lifecycle
 * (create, start, resume, show, hide, scrolling ...) others observe.
 */
public interface TVLifecycleOwner {
    TVLifecycle getTVLifecycle();

    /**
     * A weak reference to this owner, so holders do not keep it alive.
     */
    WeakReference<TVLifecycleOwner> getTVLifecycleOwnerRef();

    boolean isScrolling();

    boolean isLongScrolling();

    /**
     * Whether the owner is visible to the user; a resumed owner that is shown moves on to SHOWED.
     */
    boolean isShow();
}
