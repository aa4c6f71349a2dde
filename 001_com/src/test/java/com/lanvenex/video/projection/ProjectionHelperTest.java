package com.lanvenex.video.projection;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvenex.projection.common.plugin.IPlayInterfaceBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A bridge added through the helper is among the bridges the projection's calls reach, until it is removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ProjectionHelperTest {

    @Test
    public void anAddedBridgeIsRegisteredUntilItIsRemoved() {
        final IPlayInterfaceBridge bridge = new ImageBrowserBridge();
        ProjectionHelper.addPlayInterfaceBridge(bridge);
        assertTrue(ProjectionBridge.playInterfaceBridges.contains(bridge));
        ProjectionHelper.removePlayInterfaceBridge(bridge);
        assertFalse(ProjectionBridge.playInterfaceBridges.contains(bridge));
    }
}
