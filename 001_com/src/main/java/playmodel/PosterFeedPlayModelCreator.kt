/*
 * Builds a PosterFeedPlayModel from a key for PlayModelFactory, passing a player type only when
 * one is given.
 */
package playmodel

import com.tencent.qqlivetv.windowplayer.constants.PlayerType
import app.playmodel.PosterFeedPlayModel

internal class PosterFeedPlayModelCreator : PlayModelFactory.Creator {
    override fun createWithType(key: String, type: PlayerType?): PlayModel = PosterFeedPlayModel(key, type)
    override fun create(key: String): PlayModel = PosterFeedPlayModel(key)
}
