/*
 * Static entry points for starting playback that consult the account service's login state and the
 * H5 helper's charge info.
 */
package com.lanvenex.video.evvivo.logic;

import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

public class PlayLogic {
    public static void playDB(){
        UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        if (H5Helper.getChargeInfo() == null) {
        }
    }
    public static void tryPlay(){

    }
}
