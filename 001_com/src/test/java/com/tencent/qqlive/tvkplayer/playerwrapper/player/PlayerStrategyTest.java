package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import static org.junit.Assert.assertEquals;


import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig.PlayerConfig;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The player wrapper asks the strategy which players to try, in order, before it opens a video
 * (PlayerWrapperImpl.initPlayer, PlayerWrapperHelper.getFirstPlayerType).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PlayerStrategyTest {

    private String hevcPlayer;
    private Integer forbiddenType;
    private Boolean allowRetry;
    private Boolean allowRetryPlayer;
    private Boolean newRetryV2;

    @Before
    public void setUp() {
        hevcPlayer = PlayerConfig.hevc_player.getValue();
        forbiddenType = PlayerConfig.player_forbidden_type.getValue();
        allowRetry = PlayerConfig.is_allow_error_retry.getValue();
        allowRetryPlayer = PlayerConfig.is_allow_error_retry_player.getValue();
        newRetryV2 = PlayerConfig.is_use_new_retry_strategy_v2.getValue();
        // the first commit's defaults, whatever another test left
        PlayerConfig.hevc_player.setValue("self");
        PlayerConfig.player_forbidden_type.setValue(0);
        PlayerConfig.is_allow_error_retry.setValue(true);
        PlayerConfig.is_allow_error_retry_player.setValue(true);
        PlayerConfig.is_use_new_retry_strategy_v2.setValue(false);
    }

    @After
    public void tearDown() {
        PlayerConfig.hevc_player.setValue(hevcPlayer);
        PlayerConfig.player_forbidden_type.setValue(forbiddenType);
        PlayerConfig.is_allow_error_retry.setValue(allowRetry);
        PlayerConfig.is_allow_error_retry_player.setValue(allowRetryPlayer);
        PlayerConfig.is_use_new_retry_strategy_v2.setValue(newRetryV2);
    }

    /** The HEVC video the SDK answers: only isHevc matters here, the stand-in has no setter for it. */
    private static TVKNetVideoInfo hevcVideo() {
        TVKNetVideoInfo info = new TVKNetVideoInfo() {
            @Override
            public boolean isHevc() {
                return true;
            }
        };
        TVKNetVideoInfo.DefnInfo defn = new TVKNetVideoInfo.DefnInfo();
        defn.setDefn("fhd");
        info.setCurDefinition(defn);
        return info;
    }

    @Test
    public void hevcVideoOnTheSystemPlayerFallsBackToTheConfiguredHevcPlayer() {
        TVKPlayerVideoInfo video = new TVKPlayerVideoInfo(2, "vid1", "cid1");

        List<Integer> players = PlayerStrategy.getPlayerListForType(video, hevcVideo(), 1);

        // system player, its retry, then the hevc_player setting "self" as type 2
        assertEquals(Arrays.asList(1, 1, 2), players);
    }

    @Test
    public void videoThatForbidsErrorRetryKeepsOnlyItsFirstPlayer() {
        TVKPlayerVideoInfo video = new TVKPlayerVideoInfo(2, "vid1", "cid1");
        video.addConfigMap("player_allow_error_retry", "false");

        List<Integer> players = PlayerStrategy.getPlayerListForType(video, hevcVideo(), 1);

        assertEquals(Arrays.asList(1), players);
    }

    @Test
    public void forbiddenPlayerTypeIsStrippedAndReplaced() {
        PlayerConfig.player_forbidden_type.setValue(1);
        TVKPlayerVideoInfo video = new TVKPlayerVideoInfo(2, "vid1", "cid1");

        // the general list the wrapper opens with is the system player twice while the
        // self-developed player is not available; with type 1 forbidden, type 2 stands in
        List<Integer> players = PlayerStrategy.getPlayerList(video, hevcVideo());

        assertEquals(Arrays.asList(2), players);
    }
}
