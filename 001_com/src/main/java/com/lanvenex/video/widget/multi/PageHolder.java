package com.lanvenex.video.widget.multi;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a pager: the views the adapter got for it from the view pool, its adapter
 * position, item id and tag, and whether it is bound and attached. A page sliding in is moved by
 * its offset along the pager.
 */
public class PageHolder {
    private final ArrayList<View> views = new ArrayList<>();
    private final List<Object> boundData = new ArrayList<>();
    private int position = -1;
    private int viewType;
    private long itemId;
    private String itemTag;
    private boolean bound;
    private boolean attached;

    public ArrayList<View> getViews() {
        return views;
    }

    void addView(View view) {
        views.add(view);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Moves the position by count, after items were inserted (count > 0) or removed before it.
     */
    public void offsetPosition(int count) {
        position += count;
    }

    public int getViewType() {
        return viewType;
    }

    void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public long getItemId() {
        return itemId;
    }

    void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * The tag of the page's item, which the pager matches pages by.
     */
    public String getKey() {
        return itemTag;
    }

    void setItemTag(String itemTag) {
        this.itemTag = itemTag;
    }

    public boolean isBound() {
        return bound;
    }

    void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isAttached() {
        return attached;
    }

    void setAttached(boolean attached) {
        this.attached = attached;
    }

    /**
     * What the adapter bound to the page; emptied when the page is recycled.
     */
    public List<Object> getBoundData() {
        return boundData;
    }

    public void setVisibility(int visibility) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shifts the page's views along the pager by offset pixels (0: in place).
     */
    public void setOffset(int offset) {
        for (View view : views) {
            view.setTranslationX(offset);
        }
    }

    /**
     * Called when the page becomes the pager's current one.
     */
    public void onSelected() {
    }

    public String getName() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

    protected String describe() {
        return "position:" + position + ",tag:" + itemTag + ",bound:" + bound + ",attached:" + attached;
    }

    @Override
    public String toString() {
        return getName() + "{" + describe() + "}";
    }
}
