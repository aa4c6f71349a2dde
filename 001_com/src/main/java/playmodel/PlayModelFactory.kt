/*
 * Turns a key plus a target PlayModel class into a model instance, serving the PlayModelCreator
 * contract. Callers go through createModel, which looks the class up in a lazily built map of
 * Creator objects, picks the typed or untyped construction path, and then checks the result's
 * class. An unregistered class throws in debug builds and is built reflectively from the key
 * otherwise.
 */
package playmodel

import com.lanvenex.utils.log.TVCommonLog
import com.lanvenex.video.util.ReflectUtil
import com.tencent.qqlivetv.shortvideo.ShortVideoPlayModel
import com.tencent.qqlivetv.windowplayer.base.IPlayerType
import com.tencent.qqlivetv.windowplayer.constants.PlayerType
import app.session.PlayModelManager.PlayModelCreator
import app.playmodel.PosterFeedPlayModel
import app.playmodel.PosterPlayModel
import app.playmodel.ShortVideoFeedPlayModel
import app.playmodel.TopicListPlayModel

class PlayModelFactory : PlayModelCreator {
    /**
     * There is one implementation per registered model class, and createWithType is reached only
     * when the caller's IPlayerType is a PlayerType.
     */
    interface Creator {
        fun createWithType(key: String, type: PlayerType?): PlayModel
        fun create(key: String): PlayModel
    }

    /**
     * This is null until getCreators first runs, and it is keyed by exact class, so a subclass of
     * a registered model needs its own entry.
     */
    private var creators: HashMap<Class<out PlayModel>, Creator>? = null

    /**
     * The map is filled on the first call and the same map is returned on later calls.
     */
    private fun getCreators(): HashMap<Class<out PlayModel>, Creator> {
        if (creators == null) {
            creators = hashMapOf(
                PosterFeedPlayModel::class.java to PosterFeedPlayModelCreator(),
                ShortVideoFeedPlayModel::class.java to ShortVideoFeedPlayModelCreator(),
                ShortVideoPlayModel::class.java to ShortVideoModelCreator(),
                TopicListPlayModel::class.java to TopicListPlayModelCreator(),
                DetailCoverPlayModel::class.java to DetailCoverPlayModelCreator(),
                DetailMatchPlayModel::class.java to DetailMatchPlayModelCreator(),
                SimpleCidPlayModel::class.java to SimpleCidPlayModelCreator(),
                DetailCoverFullPlayModel::class.java to DetailCoverFullPlayModelCreator(),
                PosterPlayModel::class.java to PosterPlayModelCreator(),
                LiveCoverModel::class.java to LiveCoverModelCreator()
            )
        }
        return creators!!
    }

    override fun createModel(key: String, clazz: Class<out PlayModel>, type: IPlayerType?): PlayModel {
        // Without a registered creator, release builds fall back to reflective construction
        val creator = getCreators()[clazz] ?: if (TVCommonLog.isDebug()) {
            throw IllegalArgumentException("Missing PlayModel Creator!")
        } else {
            return ReflectUtil.getInstance(clazz, key) as PlayModel
        }
        // Any IPlayerType that is not a PlayerType, including null, goes to create(key), and the
        // type is dropped.
        val model = if (type is PlayerType) {
            creator.createWithType(key, type)
        } else {
            creator.create(key)
        }
        // In release builds, a model of the wrong class is still returned.
        if (!clazz.isInstance(model) && TVCommonLog.isDebug()) {
            throw IllegalArgumentException("Illegal PlayModel Type!")
        }
        return model
    }

    /**
     * This passes a null type, so the untyped create(key) path is always taken for a registered
     * class.
     */
    override fun createModelByKey(key: String, clazz: Class<out PlayModel>): PlayModel {
        return createModel(key, clazz, null)
    }
}
