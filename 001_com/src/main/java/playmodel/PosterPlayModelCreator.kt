/*
 * Builds a PosterPlayModel from a key for PlayModelFactory, passing a player type only when one is
 * given.
 */
package playmodel

import com.tencent.qqlivetv.windowplayer.constants.PlayerType
import app.playmodel.PosterPlayModel

internal class PosterPlayModelCreator : PlayModelFactory.Creator {
    override fun createWithType(key: String, type: PlayerType?): PlayModel = PosterPlayModel(key, type)
    override fun create(key: String): PlayModel = PosterPlayModel(key)
}
