/*
 * Creates play models and tracks, per Activity, the models it has requested. Creation goes through
 * an installed PlayModelCreator when one is set, and otherwise through ReflectUtil with the same
 * arguments. getModelForActivity is the main path. An Activity's entry starts as a single model
 * and becomes a MultiPlayModel holding models by id once a different model is requested;
 * getActivityModels forces that upgrade. releaseActivityModels is the only place an entry is
 * removed.
 */
package app.session;

import android.app.Activity;

import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.base.PlayModelKey;

import java.util.concurrent.ConcurrentHashMap;

import collection.IntKeyArrayMap;

import playmodel.MultiPlayModel;
import playmodel.PlayModel;

/**
 * 管理PlayModel的创建、查找
 */
public class PlayModelManager {
    /**
     * One entry per Activity, holding either a single model or a MultiPlayModel. Entries are keyed
     * by the Activity object itself and stay until releaseActivityModels is called.
     */
    private static final ConcurrentHashMap<Activity, PlayModel> activityModels = new ConcurrentHashMap<>();

    private static PlayModelCreator creator;
    /**
     * Read through getCachedModel; a model found here is removed as it is handed out, so each
     * cached model is taken at most once.
     */
    private static IntKeyArrayMap<BasePlayModel> cache;

    public static <T extends BasePlayModel> T createModel(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        // The id is the class hash code as decimal text, e.g. a hash of 12345 gives id "12345", so
        // every call with the same class uses the same id.
        return obtainModelByKey(clazz.hashCode() + "", clazz);
    }

    public static <T extends BasePlayModel> T obtainModelByKey(String id, Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        // The static creator is read once into a local so a concurrent setCreator cannot change it
        // between the null check and the call.
        PlayModelCreator playModelCreator = PlayModelManager.creator;
        if (playModelCreator != null) {
            return (T) playModelCreator.createModelByKey(id, clazz);
        }
        return (T) ReflectUtil.getInstance(clazz, id);
    }

    public static <T extends BasePlayModel> T obtainModelWithType(String id, Class<T> clazz, IPlayerType type) {
        if (clazz == null) {
            return null;
        }
        PlayModelCreator playModelCreator = PlayModelManager.creator;
        if (playModelCreator != null) {
            return (T) playModelCreator.createModel(id, clazz, type);
        }
        return (T) ReflectUtil.getInstance(clazz, id, type);
    }


    private static BasePlayModel getCachedModel(int hashCode) {
        if (cache == null) {
            return null;
        }
        return cache.get(hashCode);
    }

    /**
     * An existing MultiPlayModel is returned as is. A missing entry, or a single model, is
     * replaced by a new MultiPlayModel, with the single model added through addModel. A stored
     * value of neither kind leaves the entry unchanged and returns null.
     */
    public static MultiPlayModel getActivityModels(Activity activity) {
        PlayModel existModel = activityModels.get(activity);
        if (existModel instanceof MultiPlayModel) {
            return (MultiPlayModel) existModel;
        }

        MultiPlayModel multiPlayModel = null;
        if (existModel == null) {
            multiPlayModel = new MultiPlayModel();
        } else if (existModel instanceof BasePlayModel) {
            // 升级为MultiPlayModel
            multiPlayModel = new MultiPlayModel();
            multiPlayModel.addModel((BasePlayModel) existModel);
        }
        // 重新设置
        if (multiPlayModel != null) {
            activityModels.put(activity, multiPlayModel);
        }
        return multiPlayModel;
    }

    /**
     * 获取Activity跟踪的PlayModel
     */
    public static <T extends BasePlayModel> T getModelForActivity(PlayModelKey<T> modelKey, Activity activity) {
        // 先从缓存中取出来，如果没有就创建一个
        int hashCode = modelKey.hashCode();
        String id = modelKey.getKeyString();
        Class<T> clazz = modelKey.modelClass;

        //查看当前Activity是否已经存在
        PlayModel existModel = activityModels.get(activity);
        //如果是MultiPlayModel，去查找是否存在该模型
        if (existModel instanceof MultiPlayModel) {
            // A model that is missing or of another class falls through, and the fresh model is then
            // added to the MultiPlayModel entry.
            BasePlayModel targetModel = ((MultiPlayModel) existModel).getModelById(id);
            // The lookup is by id and then checked by class, so a model stored under the same id
            // but of another class is not returned.
            if (clazz.isInstance(targetModel)) {
                return clazz.cast(targetModel);
            }
            // 如果不是MultiPlayModel，但是之前有获取，说明当前Activity需要订阅多个PlayModel, 升级为MultiPlayModel
        } else if (existModel instanceof BasePlayModel) {
            // A single stored model is returned only if both its class and its tag match the key.
            // E.g. a stored model tagged "A" and a request for id "B" turn the entry into a
            // MultiPlayModel holding "A" and the new "B".
            BasePlayModel basePlayModel = castTo(existModel, BasePlayModel.class);
            // 相同的Model曾经已经获取过，直接返回
            if (clazz.isInstance(basePlayModel) && id.equals(basePlayModel.getTag())) {
                return (T) basePlayModel;
                // 创建MultiPlayModel保存之前的与当前的Model
            } else {
                // 创建新的MultiPlayModel
                MultiPlayModel multiPlayModel = new MultiPlayModel();
                multiPlayModel.addModelWithId(basePlayModel.getTag(), basePlayModel);
                // A cached model is preferred and removed from the cache; otherwise one is
                // created.
                BasePlayModel basePlayModel1 = getCachedModel(hashCode);
                if (basePlayModel1 != null) {
                    cache.remove(hashCode);
                } else {
                    // 从ModelManager获取或者通过反射创建Model
                    basePlayModel1 = obtainModelByKey(id, clazz);
                }
                multiPlayModel.addModelWithId(id, basePlayModel1);
                // 重新设置
                activityModels.put(activity, multiPlayModel);
                return (T) basePlayModel1;
            }
        }

        // Reached when the Activity has no entry, or its MultiPlayModel has no matching model. If
        // creation returns null, nothing is stored and null is returned.
        BasePlayModel basePlayModel = getCachedModel(hashCode);
        if (basePlayModel != null) {
            cache.remove(hashCode);
        } else {
            basePlayModel = obtainModelByKey(id, clazz);
        }
        // A MultiPlayModel entry gains the new model; otherwise the single new model is stored.
        if (basePlayModel != null) {
            if (existModel instanceof MultiPlayModel) {
                ((MultiPlayModel) existModel).addModelWithId(id, basePlayModel);
            } else {
                activityModels.put(activity, basePlayModel);
            }
        }
        return (T) basePlayModel;
    }

    public static <T extends BasePlayModel> T getModelForActivityClass(Class<T> clazz, Activity activity) {
        // Wraps the class in a PlayModelKey, so the id and hash come from that key.
        PlayModelKey<T> modelKey = new PlayModelKey<>(clazz);
        return getModelForActivity(modelKey, activity);
    }

    /**
     * 释放Activity拥有的PlayModel
     */
    public static void releaseActivityModels(Activity activity) {
        // A null Activity, or one with no entry, is ignored.
        if (activity != null && activityModels.containsKey(activity)) {
            activityModels.remove(activity);
        }
    }

    /**
     * Returns null instead of throwing when source is not an instance, which includes a null
     * source.
     */
    public static <T> T castTo(Object source, Class<T> desClass) {
        if (desClass.isInstance(source)) {
            return desClass.cast(source);
        }
        return null;
    }

    /**
     * Applies to every later creation; setting null restores reflective creation.
     */
    public static void setCreator(PlayModelCreator playModelCreator) {
        PlayModelManager.creator = playModelCreator;
    }

    /**
     * 外部实现该接口，进行自定义创建PlayModel
     */
    public interface PlayModelCreator {
        /**
         * @param id    Model ID
         * @param clazz Model 类型
         * @return 根据id 和Model类型创建Model
         */
        PlayModel createModelByKey(String id, Class<? extends PlayModel> clazz);

        /**
         * @param id    Model ID
         * @param clazz Model 类型
         * @param type  player type
         * @return 根据id 和Model类型创建Model
         */
        PlayModel createModel(String id, Class<? extends PlayModel> clazz, IPlayerType type);
    }
}
