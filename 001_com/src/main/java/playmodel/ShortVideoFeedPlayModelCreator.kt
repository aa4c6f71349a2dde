/*
 * Builds a ShortVideoFeedPlayModel from a key for PlayModelFactory, passing a player type only
 * when the caller supplies one.
 */
package playmodel

import com.tencent.qqlivetv.windowplayer.constants.PlayerType
import app.playmodel.ShortVideoFeedPlayModel

internal class ShortVideoFeedPlayModelCreator : PlayModelFactory.Creator {
    override fun createWithType(key: String, type: PlayerType?): PlayModel = ShortVideoFeedPlayModel(key, type)
    override fun create(key: String): PlayModel = ShortVideoFeedPlayModel(key)
}
