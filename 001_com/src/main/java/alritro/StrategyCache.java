/*
 * Stores VIP strategies per SceneKey and keeps a second index from scene number to the keys added
 * under it. The index lets removeScene drop every strategy of one scene at once. getBestStrategy
 * tries candidate keys in order and then a fallback. Both maps are ConcurrentHashMaps, but the
 * per-scene lists inside the index are plain ArrayLists.
 */
package alritro;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StrategyCache {

    final Map<SceneKey, AlriTroVipStrategy> strategies = new ConcurrentHashMap<>();
    final Map<Integer, List<SceneKey>> sceneIndex = new ConcurrentHashMap<>();

    /**
     * Adding the same key twice puts it in the list twice; this does no harm on removal, since
     * removing an absent key just returns null.
     */
    private void indexScene(SceneKey sceneKey) {
        if (sceneKey == null) {
            return;
        }
        List<SceneKey> list = sceneIndex.get(sceneKey.getScene());
        if (list == null) {
            list = new ArrayList<>();
            sceneIndex.put(sceneKey.getScene(), list);
        }
        list.add(sceneKey);
    }

    public void addStrategy(SceneKey sceneKey, AlriTroVipStrategy strategy) {
        if (sceneKey == null || strategy == null) {
            return;
        }
        indexScene(sceneKey);
        strategies.put(sceneKey, strategy);
    }

    public void clear() {
        sceneIndex.clear();
        strategies.clear();
    }

    /**
     * Finds only keys added through addStrategy. removeStrategy alone does not touch the index, so
     * the key stays listed until its scene is removed or the cache is cleared.
     */
    public void removeScene(int scene) {
        List<SceneKey> list = sceneIndex.remove(scene);
        if (list == null) {
            return;
        }
        for (SceneKey key : list) {
            removeStrategy(key);
        }
    }

    /**
     * Example: with keys (A, B) where only B is stored, B's strategy is returned; if none is
     * stored, fallbackKey is looked up, and a null fallback gives null.
     */
    public AlriTroVipStrategy getBestStrategy(SceneKey fallbackKey, SceneKey... keys) {
        AlriTroVipStrategy strategy = null;
        if (keys != null) {
            for (SceneKey key : keys) {
                strategy = getStrategy(key);
                if (strategy != null) {
                    TVCommonLog.i("AlriTroStrategyModel", "getBestStrategy: getBy: " + key);
                    break;
                }
            }
        }
        if (strategy == null) {
            strategy = getStrategy(fallbackKey);
            // This line is logged whenever the fallback is tried, even when the fallback lookup
            // also finds nothing.
            TVCommonLog.i("AlriTroStrategyModel", "getBestStrategy: getByFallback: " + fallbackKey);
        }
        return strategy;
    }

    public AlriTroVipStrategy getStrategy(SceneKey sceneKey) {
        if (sceneKey == null) {
            return null;
        }
        return strategies.get(sceneKey);
    }

    public AlriTroVipStrategy removeStrategy(SceneKey sceneKey) {
        if (sceneKey == null) {
            return null;
        }
        return strategies.remove(sceneKey);
    }

}
