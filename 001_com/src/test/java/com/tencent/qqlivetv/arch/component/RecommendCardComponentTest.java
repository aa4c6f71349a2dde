package com.tencent.qqlivetv.arch.component;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanvenex.video.hive.HiveView;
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

/** The recommend card: its title, with the score as a tag to the right of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class RecommendCardComponentTest {

    @Before
    public void installAppConfig() {
        final Application app = RuntimeEnvironment.getApplication();
        BaseApplicationConfig.init(new TestApplicationConfig(app));
        // The app's start step that lets components take their parts from their binders.
        TaskNodeBindInit.initNodeBind();
    }

    @After
    public void uninstallAppConfig() {
        BaseApplicationConfig.init(null);
    }

    @Test
    public void theScoreSetAfterTheTitleGoesToTheTagAndTheTitleStays() {
        RecommendCardComponent card = new RecommendCardComponent();
        HiveView.create(RuntimeEnvironment.getApplication(), card);

        // The order RecommendCardViewModel binds them in.
        card.setTitle("Film");
        card.setTitleSecondary("9.1");

        assertEquals("Film", String.valueOf(card.titleText.getText()));
        assertEquals("9.1", String.valueOf(card.tagText.getText()));
    }
}
