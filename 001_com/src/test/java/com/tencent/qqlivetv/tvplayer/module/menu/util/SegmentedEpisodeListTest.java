package com.tencent.qqlivetv.tvplayer.module.menu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlivetv.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's episode menu shows a paged episode list: only some pages are loaded, the row count
 * is the whole total, and rows of pages not loaded yet are empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class SegmentedEpisodeListTest {

    private static class EpisodeAdapter extends ArrayAdapter<Video, RecyclerView.ViewHolder> {
        @Override
        protected long getItemId(@Nullable Video item) {
            return item == null ? -1L : Long.parseLong(item.vid);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }

    private static Video episode(int number, int pageIndex, int pageSize, int total) {
        Video video = new Video();
        video.vid = String.valueOf(number);
        video.pageIndex = pageIndex;
        video.pageSize = pageSize;
        video.total = total;
        return video;
    }

    /** 12 episodes in pages of 5; pages 0 and 2 are loaded (episodes 1-5 and 11-12). */
    private static List<Video> pages0And2(int total) {
        List<Video> loaded = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            loaded.add(episode(i, 0, 5, total));
        }
        loaded.add(episode(11, 2, 5, total));
        loaded.add(episode(12, 2, 5, total));
        return loaded;
    }

    @Test
    public void pagedListCountsEveryEpisodeAndFindsLoadedPagesByIndex() {
        EpisodeAdapter adapter = new EpisodeAdapter();
        List<Video> loaded = pages0And2(12);
        adapter.setData(loaded);
        assertEquals(12, adapter.getItemCount());
        assertSame(loaded.get(3), adapter.getItem(3));
        assertSame(loaded.get(5), adapter.getItem(10));
        assertSame(loaded.get(6), adapter.getItem(11));
        assertNull(adapter.getItem(7));
    }

    @Test
    public void listWithoutPagingIsShownAsLoaded() {
        EpisodeAdapter adapter = new EpisodeAdapter();
        List<Video> loaded = pages0And2(0);
        adapter.setData(loaded);
        assertEquals(7, adapter.getItemCount());
        assertSame(loaded.get(5), adapter.getItem(5));
        assertNull(adapter.getItem(10));
    }
}
