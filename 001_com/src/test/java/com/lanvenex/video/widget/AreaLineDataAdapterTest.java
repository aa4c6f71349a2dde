package com.lanvenex.video.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.hp_waterfall.ChannelPageContent;
import com.lanvenex.video.data.jce.hp_waterfall.SpecRespData;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.kit.TestApplicationConfig;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** An area page's sections turned into the rows and items of its list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AreaLineDataAdapterTest {

    @After
    public void tearDown() {
        BaseApplicationConfig.init(null);
    }

    @Test
    public void aFirstPageInLayoutModeFillsTheItems() {
        Application app = RuntimeEnvironment.getApplication();
        TVCommonLog.initLog(app, "tvlog", app.getFilesDir().getPath(), app.getCacheDir().getPath(),
                false, 1024, 1);
        MMKV.initialize(app);
        BaseApplicationConfig.init(new TestApplicationConfig(app));
        // A page of one section: one row of two posters.
        ComponentInfo component = new ComponentInfo();
        component.grids = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ItemInfo item = new ItemInfo();
            item.view = new View();
            GridInfo grid = new GridInfo();
            grid.items = new ArrayList<>(Arrays.asList(item));
            component.grids.add(grid);
        }
        LineInfo line = new LineInfo();
        line.components = new ArrayList<>(Arrays.asList(component));
        GroupInfo group = new GroupInfo();
        group.groupId = "g1";
        group.lines = new ArrayList<>(Arrays.asList(line));
        SectionInfo section = new SectionInfo();
        section.sectionId = "s1";
        section.groups = new ArrayList<>(Arrays.asList(group));
        SpecRespData data = new SpecRespData();
        data.pageContent = new ChannelPageContent();
        data.pageContent.curPageContent = new ArrayList<>(Arrays.asList(section));

        AreaLineDataAdapter adapter = new AreaLineDataAdapter(true, "area_test");
        adapter.handleResponse(data, 1, "");
        // The row is one item of the list.
        assertEquals(1, adapter.getItemCount());
    }
}
