package app.settings2;

import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.lanvenex.video.activity.self.SettingButtonComponent;
import com.lanvenex.video.activity.self.SettingItem;
import com.lanvenex.video.kit.BaseApplicationConfig;
import com.lanvenex.video.kit.TestApplicationConfig;
import com.tencent.qqlivetv.start.task.TaskNodeBindInit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import app.privacy.ui.PrivacyDialogConfig;

/** A sub-tab position chosen in the default-quality row is marked in that row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TabAdapterTest {

    @Before
    public void installAppConfig() {
        BaseApplicationConfig.init(new TestApplicationConfig(RuntimeEnvironment.getApplication()));
        TaskNodeBindInit.initNodeBind();
    }

    @After
    public void uninstallAppConfig() {
        BaseApplicationConfig.init(null);
    }

    private static ArrayList<SettingItem> items() {
        return new ArrayList<>(Arrays.asList(new SettingItem("a", "x"), new SettingItem("b", "x"), new SettingItem("c", "x")));
    }

    @Test
    public void qualityRowTakesTheChosenSubTab() {
        TabAdapter adapter = new TabAdapter();
        adapter.setTabs(new ArrayList<>(Arrays.asList(new PrivacyDialogConfig("片头片尾", items(), "", 0),
                new PrivacyDialogConfig("默认画质", items(), "", 2))));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        adapter.onBindViewHolder(adapter.onCreateViewHolder(parent, 0), 0);
        TabAdapter.TabHolder qualityRow = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(qualityRow, 1);
        adapter.setSelectedPosition(0);
        SubTabAdapter.SubTabHolder first = qualityRow.subAdapter.onCreateViewHolder(parent, 0);
        qualityRow.subAdapter.onBindViewHolder(first, 0);
        assertTrue(((SettingButtonComponent) first.hiveView.getComponent()).isSelected());
    }
}
