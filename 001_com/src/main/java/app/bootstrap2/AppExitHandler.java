/*
 * Lets the partner exit-key hook close the app through FrameManager's terminateApp.
 */
package app.bootstrap2;

import com.tencent.qqlivetv.framemgr.FrameManager;

import partnerhooks.AppTerminator;

public class AppExitHandler implements AppTerminator {
    @Override
    public void terminate() {
        FrameManager.getInstance().terminateApp();
    }
}
