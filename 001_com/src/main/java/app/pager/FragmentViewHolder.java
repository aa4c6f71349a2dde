/*
 * Ties a pager page to one fragment and its container, and carries state from one fragment to the
 * next. When setFragment swaps fragments, the outgoing one converts the saved state through
 * transformData and loses its visibility hint. The incoming one receives that state and the
 * holder's current hint. onRecycle and onAttach set the hint on both the holder and its fragment.
 */
package app.pager;

import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.widget.TvWidgetFragment;

import adapter.DataViewHolder;

public class FragmentViewHolder<Data> extends DataViewHolder<Data> {
    private TvWidgetFragment fragment;
    private ViewGroup container;
    /**
     * True by default, so detached pages are detached rather than removed from the fragment
     * manager.
     */
    private boolean retainFragment;
    /**
     * The visibility hint given to any fragment set later. It starts false.
     */
    private boolean userVisible;
    private Object savedState;
    /** the page's own content view, shown while the page is attached; may be null */
    private ViewGroup contentView;
    /** false for pages whose view is all they show: no fragment transaction is queued for them */
    private boolean needBind = true;

    public FragmentViewHolder() {
        retainFragment = true;
        userVisible = false;
    }

    public boolean isRetainFragment() {
        return retainFragment;
    }

    public void setContainer(ViewGroup container) {
        // Rejects views without an id, because the adapter puts fragments into the container by
        // its id.
        if ((container != null) && container.getId() == View.NO_ID) {
            throw new IllegalArgumentException("Fragment cannot attach to a NO_ID view !");
        }
        this.container = container;
    }

    /**
     * Package-private, so only the pager package swaps fragments. Setting the same fragment again
     * does nothing. Example: a visible holder moving from A to B calls
     * A.setUserVisibleHint(false), then B.onDataChanged with A's transformed state, then
     * B.setUserVisibleHint(true).
     */
    void setFragment(TvWidgetFragment fragment) {
        if (this.fragment != fragment) {
            if (this.fragment != null) {
                savedState = this.fragment.transformData(savedState);
                if (userVisible) {
                    this.fragment.setUserVisibleHint(false);
                }
            }
            this.fragment = fragment;
            if (this.fragment != null) {
                this.fragment.onDataChanged(savedState);
                this.fragment.setUserVisibleHint(userVisible);
            }
        }
    }

    public void setRetainFragment(boolean retainFragment) {
        this.retainFragment = retainFragment;
    }

    /**
     * Called by the fragment adapter once the page is bound: its fragment is told the widget is
     * ready.
     */
    public void onPrepared() {
        if (fragment == null) {
            return;
        }
        fragment.onWidgetReady();
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        userVisible = true;
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();
        userVisible = false;
        if (fragment != null) {
            fragment.setUserVisibleHint(false);
        }
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    public void setContentView(ViewGroup contentView) {
        this.contentView = contentView;
    }

    public boolean isNeedBind() {
        return needBind;
    }

    public void setNeedBind(boolean needBind) {
        this.needBind = needBind;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public TvWidgetFragment getFragment() {
        return fragment;
    }
}
