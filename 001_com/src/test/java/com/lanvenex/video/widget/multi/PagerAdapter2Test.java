package com.lanvenex.video.widget.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager page bound through the adapter: the holder is created empty, gets its views from the
 * view pool only while it is being prepared, and comes out bound with its position, item id and
 * tag; recycling unbinds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PagerAdapter2Test {

    /** A page per tag; each page takes a poster view and a title view from the pool. */
    private static class TagAdapter extends PagerAdapter2<PageHolder> {
        final String[] tags = {"a", "b", "c"};
        final List<String> calls = new ArrayList<>();
        PageHolder created;

        @Override public int getItemCount() { return tags.length; }
        @Override public int getItemViewType(int pos) { return 0; }
        @Override public int getItemSize(int pos) { return 1; }
        @Override public int getItemType(int pos, int index) { return 0; }
        @Override public int getItemSpan(int pos, int index) { return 1; }
        @Override public boolean matchesItem(int pos, String tag) { return tags[pos].equals(tag); }
        @Override public int getPositionForTag(String tag) { return -1; }
        @Override public String getItemTag(int pos) { return tags[pos]; }
        @Override public long getItemId(PageHolder holder, int pos) {
            calls.add("id" + pos + ":" + holder.getViews().size());
            return 100 + pos;
        }
        @Override public void initContainer(ViewGroup container) { }
        @Override public void releaseContainer(ViewGroup container) { }
        @Override public void onBindViewHolder(PageHolder holder, int pos, ViewPool pool) { }
        @Override public void onPrepareViewHolder(PageHolder holder, int pos) {
            calls.add("prepare" + pos + ":" + holder.getPosition() + ":" + holder.isBound());
            getView(holder, 1);
            getView(holder, 2);
        }
        @Override public void onViewHolderAttached(PageHolder holder) { }
        @Override public PageHolder onCreateViewHolder(int viewType) { return created; }
        @Override public void onViewHolderDetached(PageHolder holder) { }
        @Override public void onViewHolderRecycled(PageHolder holder) {
            calls.add("recycled:" + holder.isBound());
        }
        @Override public void onReleaseViewHolder(PageHolder holder) { }
    }

    /** Gives a new view for type 1 and none for other types. */
    private static class PosterPool implements ViewPool {
        final List<View> given = new ArrayList<>();

        @Override public void recycle(PageHolder holder) { }

        @Override public View getView(PageHolder holder, int viewType) {
            if (viewType != 1) {
                return null;
            }
            View view = new View(RuntimeEnvironment.getApplication());
            given.add(view);
            return view;
        }
    }

    @Test
    public void boundPageGetsPoolViewsPositionIdAndTag() {
        TagAdapter adapter = new TagAdapter();
        adapter.created = new PageHolder();
        PageHolder holder = adapter.createViewHolder(5);
        assertSame(adapter.created, holder);
        assertEquals(5, holder.getViewType());

        PosterPool pool = new PosterPool();
        adapter.bindViewHolder(holder, 2, pool);

        assertEquals(1, pool.given.size());
        assertEquals(pool.given, holder.getViews());
        assertEquals(2, holder.getPosition());
        assertTrue(holder.isBound());
        assertEquals(100 + 2, holder.getItemId());
        assertEquals("c", holder.getKey());
        assertEquals("[prepare2:2:true, id2:1]", adapter.calls.toString());
        try {
            adapter.getView(holder, 1);
            fail("getView outside binding must throw");
        } catch (IllegalArgumentException expected) {
            // the pool is only handed out while the page is prepared
        }

        adapter.onViewRecycled(holder);
        assertFalse(holder.isBound());
        assertEquals("recycled:false", adapter.calls.get(2));
    }

    @Test
    public void holderThatComesWithViewsIsRefused() {
        TagAdapter adapter = new TagAdapter();
        adapter.created = new PageHolder();
        adapter.created.addView(new View(RuntimeEnvironment.getApplication()));
        try {
            adapter.createViewHolder(0);
            fail("a new holder with views must be refused");
        } catch (IllegalStateException expected) {
            // views come only from the pool while binding
        }

        adapter.created = null;
        assertNull(adapter.createViewHolder(0));
    }
}
