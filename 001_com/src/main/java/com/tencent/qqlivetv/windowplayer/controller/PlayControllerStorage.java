/*
 * Registry of play controllers, keyed by play model. Player types marked single get one
 * OnePlayController per model. All other types share one controller per type, and a reverse set
 * records which models still hold it. getOrCreateController and clearController are synchronized
 * on the singleton, while getController reads the concurrent maps without locking. A controller
 * that is removed is destroyed on the main thread.
 */
package com.tencent.qqlivetv.windowplayer.controller;

import android.os.Looper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import playmodel.ModuleSupportPlayModel;

public class PlayControllerStorage {
    /**
     * One shared controller per non-single player type.
     */
    private final static Map<IPlayerType, BasePlayController<?>> multiControllersByType = new ConcurrentHashMap<>();
    /**
     * One controller per model, looked up through the model's equals and hashCode.
     */
    private final static Map<BasePlayModel, BasePlayController<?>> singleControllersByModel = new ConcurrentHashMap<>();
    /**
     * Models that still hold each shared controller. A shared controller is released when its set
     * becomes empty.
     */
    private final static Map<BasePlayController<?>, Set<BasePlayModel>> modelsByController =
            new ConcurrentHashMap(); //给controller销毁时使用

    private PlayControllerStorage() {

    }

    /**
     * The holder class is initialized on the first call, so the JVM's class initialization creates
     * exactly one instance without locking.
     */
    public static PlayControllerStorage getInstance() {
        return PlayControllerStorage.SingletonHolder.INSTANCE;
    }

    /**
     * Only ModuleSupportPlayModel is accepted. Any other model throws IllegalStateException, which
     * propagates out of getOrCreateController.
     */
    private BasePlayController<?> createPlayController(BasePlayModel playModel) {
        ModuleSupportPlayModel OnePlayModel;
        BasePlayController<?> playController = null;
        if (playModel instanceof ModuleSupportPlayModel) {
            OnePlayModel = (ModuleSupportPlayModel) playModel;
        } else {
            throw new IllegalStateException(" PlayModel Class not instanceof UnifiedOriginPlayModel !!");
        }
        playController = new OnePlayController(OnePlayModel);
        TVCommonLog.i("PlayControllerStorage", "createPlayController:" + playController + " OnePlayModel" + playModel);
        return playController;
    }

    private void releaseController(BasePlayController<?> playController) {
        // On the main thread, destroy runs before this returns. From any other thread it is posted
        // and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            playController.destroy();
        } else {
            //防止外部在子线程下工作，通过主线程销毁
            MainThreadUtils.post(playController::destroy);
        }
    }

    public synchronized void clearController(BasePlayModel playModel) {
        if (playModel == null) {
            return;
        }
        IPlayerType type = playModel.getPlayerType2();
        // Single path: the model's own controller is removed and destroyed. An unregistered model
        // changes nothing.
        if (type.isSinglePlayController()) {
            BasePlayController<?> removeController = singleControllersByModel.remove(playModel);
            if (removeController != null) {
                TVCommonLog.i("PlayControllerStorage",
                        "clearSingleController:" + removeController + " SinglePlayModel" + playModel);
                releaseController(removeController);
            }
            return;
        }
        BasePlayController<?> removeController = multiControllersByType.get(type);
        if (removeController == null) {
            return;
        }
        // With holders {A, B}, clearing A leaves {B} and keeps the controller. Clearing B then
        // empties the set, and the controller is released.
        Set<BasePlayModel> playModels = modelsByController.get(removeController);
        if (playModels != null) {
            playModels.remove(playModel);
            if (playModels.isEmpty()) {
                TVCommonLog.i("PlayControllerStorage",
                        "clearMultiController:" + removeController + " MultiPlayModel" + playModel);
                modelsByController.remove(removeController);
            }
        }
        // A shared controller is released once no model still holds it; with no holder set, only
        // when the model being cleared is the one the controller was built with.
        boolean release = playModels != null ? playModels.isEmpty()
                : removeController.getPlayModel() == playModel;
        if (release) {
            multiControllersByType.remove(type);
            modelsByController.remove(removeController);
            TVCommonLog.i("PlayControllerStorage",
                    "removeController:" + removeController + " MultiPlayModel" + playModel);
            releaseController(removeController);
        } else {
            TVCommonLog.i("PlayControllerStorage", "clearMultiController: other PlayModel using this controller");
        }
    }

    /**
     * Returns null when nothing is registered. The model must be non-null because its player type
     * is read first.
     */
    public BasePlayController<?> getController(BasePlayModel playModel) {
        IPlayerType type = playModel.getPlayerType2();
        if (type.isSinglePlayController()) {
            return singleControllersByModel.get(playModel);
        } else {
            return multiControllersByType.get(type);
        }
    }

    public synchronized BasePlayController<?> getOrCreateController(BasePlayModel playModel) {
        IPlayerType type = playModel.getPlayerType2();
        BasePlayController<?> playController = null;
        if (type.isSinglePlayController()) {
            playController = singleControllersByModel.get(playModel);
            if (playController == null) {
                playController = createPlayController(playModel);
            }
            // Storing the same controller again is harmless and keeps the create path uniform.
            singleControllersByModel.put(playModel, playController);
        } else {
            playController = multiControllersByType.get(type);
            if (playController == null) {
                playController = createPlayController(playModel);
            }
            multiControllersByType.put(type, playController);
            Set<BasePlayModel> playModels = modelsByController.get(playController);
            if (playModels == null) {
                // These plain HashSets are mutated only inside this class's synchronized methods.
                playModels = new HashSet<>();
            }
            // Adding the same model twice is a no-op, so a single clearController for that model
            // removes it from the set.
            playModels.add(playModel);
            modelsByController.put(playController, playModels);
        }
        return playController;
    }

    private static class SingletonHolder {
        public static final PlayControllerStorage INSTANCE = new PlayControllerStorage();
    }

}
