/*
 * Creates a data engine for a scene and logs each request. Scenes 1 and 2 both get
 * OneRefreshRegistry.create(), and any other scene gets null.
 */
package app.dataengine;

import com.lanvenex.utils.log.TVCommonLog;

import app.refresh2.OneRefreshRegistry;

/**
 * 数据源工厂
 */
public class DataEngineFactory {

    public static synchronized DataEngine create(int scene, String sceneId) {
        TVCommonLog.i("DataEngineFactory", "create scene=" + scene + ",sceneId=" + sceneId);
        if (scene != 1 && scene != 2) {
            return null;
        }
        return OneRefreshRegistry.create();
    }
}
