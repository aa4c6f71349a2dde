package com.tencent.qqlivetv.arch.home.dataserver;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A home channel's sections turned into the items of its page, as the server's page changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class HomeLineDataAdapterTest {

    private final ArrayList<SectionInfo> page = new ArrayList<>();

    private HomeLineDataAdapter adapter;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // As the application starts it: a release build, where a config check logs, not throws,
        // and MMKV, which keeps the config.
        TVCommonLog.initLog(app, "tvlog", app.getFilesDir().getPath(), app.getCacheDir().getPath(),
                false, 1024, 1);
        MMKV.initialize(app);
        // The channel's data source serves the page and asks no server.
        HomeDataAdapter source = new HomeDataAdapter(false, true) {
            @Override
            protected HomeDataCenterServer createDataCenter(boolean useServer) {
                return new HomeDataCenterServer(useServer) {
                    @Override
                    public void start() {
                    }
                };
            }

            @Override
            public ArrayList<SectionInfo> getChannelSections(String pageId) {
                return page;
            }
        };
        adapter = new HomeLineDataAdapter(source, "movie", false);
        adapter.isAsyncEnabled = true;
    }

    /** A section of one row of posters (none: no row), each poster named by its version. */
    private static SectionInfo row(String id, String version, String... posters) {
        ComponentInfo component = new ComponentInfo();
        component.grids = new ArrayList<>();
        for (String poster : posters) {
            ItemInfo item = new ItemInfo();
            item.version = poster;
            GridInfo grid = new GridInfo();
            grid.items = new ArrayList<>(Arrays.asList(item));
            component.grids.add(grid);
        }
        LineInfo line = new LineInfo();
        line.isList = false;
        line.version = version;
        line.components = new ArrayList<>(Arrays.asList(component));
        GroupInfo group = new GroupInfo();
        group.groupId = id;
        group.version = version;
        group.lines = new ArrayList<>();
        if (posters.length > 0) {
            group.lines.add(line);
        }
        SectionInfo section = new SectionInfo();
        section.sectionId = id;
        section.version = version;
        section.groups = new ArrayList<>(Arrays.asList(group));
        return section;
    }

    private List<String> posters() {
        List<String> names = new ArrayList<>();
        for (Item item : adapter.getAsyncItemList()) {
            names.add(item.itemInfo.version);
        }
        return names;
    }

    @Test
    public void aRowThatShrinksOrEmptiesLosesOnlyItsOwnSurplusPosters() {
        page.addAll(Arrays.asList(row("A", "1", "a1", "a2"),
                row("B", "1", "b1", "b2", "b3", "b4"), row("C", "1", "c1", "c2")));
        adapter.updateData(false);
        assertEquals(Arrays.asList("a1", "a2", "b1", "b2", "b3", "b4", "c1", "c2"), posters());

        // B's row, items 2 to 5, comes back with two posters: items 4 and 5 go.
        page.set(1, row("B", "2", "b1", "b2"));
        adapter.updateData(false);
        assertEquals(Arrays.asList("a1", "a2", "b1", "b2", "c1", "c2"), posters());

        // B comes back empty: its two posters go, the other rows stay.
        page.set(1, row("B", "3"));
        adapter.updateData(false);
        assertEquals(Arrays.asList("a1", "a2", "c1", "c2"), posters());
    }
}
