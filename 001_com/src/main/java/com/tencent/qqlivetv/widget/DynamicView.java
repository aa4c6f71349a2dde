/*
 * Placeholder view that stays gone and undrawn until its content is needed. It then inflates a
 * layout, or takes a given view, and puts that view into the parent at its own index, removing
 * itself. The parent and index are kept in fields, so later content goes into the same slot even
 * though the placeholder is no longer attached. Once content exists, visibility, attachment and
 * layout params are forwarded to it. Setting the placeholder to VISIBLE or INVISIBLE through
 * setVisibility is what triggers inflation.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.lanvenex.video.ResourceIds3;
import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

public class DynamicView extends View {
    /**
     * Id given to the inflated view; NO_ID keeps the id the inflated layout already has.
     */
    private int viewId;
    /**
     * Child index the placeholder held in the parent, reused as the slot for each later content
     * view.
     */
    private int insertIndex;
    /**
     * Parent captured on first use and kept, because the placeholder is removed from it once
     * content is added.
     */
    private ViewParent viewParent;
    private int layoutResource = -1;
    protected View contentView;

    public DynamicView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public DynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public DynamicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds3.dynamicViewAttrs, defStyle, defStyleRes);
        viewId = a.getResourceId(ResourceIds3.viewIdAttr, NO_ID);
        layoutResource = a.getResourceId(ResourceIds3.layoutResourceAttr, NO_ID);
        a.recycle();
        // Runs through the overridden setVisibility while no content exists, and GONE does not
        // trigger inflation.
        setVisibility(View.GONE);
        setWillNotDraw(true);
    }

    private void removeContentView() {
        if (contentView != null) {
            // The content's current parent is used rather than viewParent, and the placeholder is
            // not put back, so the slot stays empty until new content is added.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null)
                parent.removeView(contentView);
            contentView = null;
        }
    }

    /**
     * Inflate the contentView if it has not been inflated yet and put it in place of this view.
     *
     * @return The inflated content view, or the existing one if it has already been inflated.
     */
    public View inflateContentView() {
        if (this.contentView != null) {
            return this.contentView;
        }

        if (viewParent == null) {
            // Cached here so a later inflation, after removeContentView, still finds the parent
            // once this view is detached.
            viewParent = getParent();
        }

        if (viewParent != null && viewParent instanceof ViewGroup) {
            // Both 0 and the NO_ID default are rejected here.
            if (layoutResource != 0 && layoutResource != NO_ID) {
                final ViewGroup parent = (ViewGroup) viewParent;
                final LayoutInflater factory = LayoutInflater.from(getContext());
                // attachToRoot is false, so the view is added below with an explicit index and
                // params.
                final View view = factory.inflate(layoutResource, parent, false);

                if (viewId != NO_ID) {
                    view.setId(viewId);
                }

                // Only a placeholder that is still attached updates the index; otherwise the
                // insertIndex stored at the earlier removal is used.
                if (getParent() != null) {
                    insertIndex = parent.indexOfChild(this);
                    // removeViewInLayout does not request a new layout at this point; the addView
                    // below does.
                    parent.removeViewInLayout(this);
                }

                // Clamps the stored index to a valid insert position: index 5 with 3 children
                // becomes 3, and a negative index becomes 0.
                if (insertIndex > parent.getChildCount()) {
                    TvLog.e("BaseWidget", "inflate mIndex >>> child count mIndex = " + insertIndex + "childCount = " + parent.getChildCount());
                    insertIndex = parent.getChildCount();
                } else if (insertIndex < 0) {
                    insertIndex = 0;
                }

                // The placeholder's params go to the content, so it takes the same place in the
                // parent.
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    parent.addView(view, insertIndex, layoutParams);
                } else {
                    parent.addView(view, insertIndex);
                }

                this.contentView = view;

                // Subclass hook, called once the content is in the parent and the field is set.
                onContentInflated();

                return view;
            } else {
                throw new IllegalArgumentException("BaseWidget must have a valid layoutResource");
            }
        } else {
            throw new IllegalStateException("BaseWidget must have a non-null ViewGroup viewParent");
        }
    }
    protected void onContentInflated() {

    }

    public boolean hasContentView() {
        return contentView != null;
    }

    public void release() {
        removeContentView();
    }

    public View getContentView() {
        return contentView;
    }

    public int getLayoutResource() {
        return layoutResource;
    }

    protected ViewParent getViewParent() {
        return viewParent;
    }

    @Override
    public int getVisibility() {
        // Once content exists, visibility reflects the content, not the removed placeholder.
        return contentView != null ? contentView.getVisibility() : super.getVisibility();
    }

    @Override
    public boolean isAttachedToWindow() {
        return contentView != null ? ViewCompat.isAttachedToWindow(contentView) : super.isAttachedToWindow();
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Null params are ignored rather than passed on.
        if (params == null) {
            return;
        }

        if (contentView != null) {
            contentView.setLayoutParams(params);
        } else {
            super.setLayoutParams(params);
        }
    }

    public void setContentView(int layoutResource) {
        // Only a changed resource drops the current content; the new layout is inflated on the
        // next inflateContentView or visibility change.
        if (this.layoutResource != layoutResource) {
            removeContentView();
        }

        this.layoutResource = layoutResource;
    }

    /**
     * Puts the given, already built view in as the content, in place of this view, as
     * inflateContentView does with an inflated layout. Null params take this view's own layout
     * params. The layout is cleared, so a later setContentView(int) drops this view again.
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Passing the same view again does nothing, while a null view still removes the current
        // content and clears the layout.
        if (view != null && view == contentView) {
            return;
        }
        if (viewParent == null) {
            viewParent = getParent();
        }
        removeContentView();
        this.layoutResource = NO_ID;
        if (view == null) {
            return;
        }
        if (!(viewParent instanceof ViewGroup)) {
            throw new IllegalStateException("BaseWidget must have a non-null ViewGroup viewParent");
        }
        final ViewGroup parent = (ViewGroup) viewParent;
        if (getParent() != null) {
            insertIndex = parent.indexOfChild(this);
            parent.removeViewInLayout(this);
        }
        if (insertIndex > parent.getChildCount()) {
            insertIndex = parent.getChildCount();
        } else if (insertIndex < 0) {
            insertIndex = 0;
        }
        // The view is detached from any former parent before it is added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final ViewGroup.LayoutParams layoutParams = params != null ? params : getLayoutParams();
        if (layoutParams != null) {
            parent.addView(view, insertIndex, layoutParams);
        } else {
            parent.addView(view, insertIndex);
        }
        this.contentView = view;
        onContentInflated();
    }

    @Override
    public void setVisibility(int visibility) {
        if (contentView != null) {
            if (contentView.getVisibility() != visibility) {
                contentView.setVisibility(visibility);
            }
        } else {
            super.setVisibility(visibility);

            // GONE keeps the placeholder lazy, while a visible or invisible request inflates the
            // content, which throws if there is no ViewGroup parent or no valid layout.
            if (visibility == VISIBLE || visibility == INVISIBLE) {
                inflateContentView();
            }
        }
    }
}
