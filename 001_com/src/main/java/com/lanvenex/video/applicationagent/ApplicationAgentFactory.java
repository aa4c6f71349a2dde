/*
 * Picks an application agent class name from the kind of process the code runs in, then builds a
 * WrapperApplicationAgent around that name. The main process, and any process that matches none of
 * the checks, gets the VideoApplicationAgent name.
 */
package com.lanvenex.video.applicationagent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ProcessUtils;

public class ApplicationAgentFactory implements IApplicationAgentFactory {

    @Override
    public IApplicationAgent create() {
        // 默认使用主进程的Agent
        String className = "com.lanvenex.video.applicationagent.VideoApplicationAgent";
        // The checks run in order, so a process that matches several gets the first match:
        // upgrade, then webview, then multidex.
        if (!ProcessUtils.isInMainProcess()) {
            if (ProcessUtils.isInUpgradeProcess()) {
                className = "com.lanvenex.video.applicationagent.UpgradeApplicationAgent";
            } else if (ProcessUtils.isInWebviewProcess()) {
                className = "com.lanvenex.video.applicationagent.WebVApplicationAgent";
            } else if (ProcessUtils.isInVMultidexProcess()) {
                className = "com.lanvenex.video.applicationagent.MultidexApplicationAgent";
            }
        }
        IApplicationAgent agent = null;
        try {
            // The class is given as text, so a missing or inaccessible class shows up here as an
            // exception rather than at compile time.
            agent = new WrapperApplicationAgent(className);
        } catch (ClassNotFoundException e) {
            TVCommonLog.e("ApplicationAgentFactory", "ClassNotFoundException", e);
        } catch (IllegalAccessException e) {
            TVCommonLog.e("ApplicationAgentFactory", "IllegalAccessException", e);
        } catch (InstantiationException e) {
            TVCommonLog.e("ApplicationAgentFactory", "InstantiationException", e);
        }
        // Any of the three caught failures leaves agent null; this is logged and null is returned
        // to the caller.
        if (agent == null) {
            TVCommonLog.i("ApplicationAgentFactory", "Agent initialize error!! ");
        }
        return agent;
    }
}
