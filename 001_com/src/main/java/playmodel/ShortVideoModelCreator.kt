/*
 * Builds a ShortVideoPlayModel from a key for PlayModelFactory, passing a player type only when
 * the caller supplies one.
 */
package playmodel

import com.tencent.qqlivetv.shortvideo.ShortVideoPlayModel
import com.tencent.qqlivetv.windowplayer.constants.PlayerType

internal class ShortVideoModelCreator : PlayModelFactory.Creator {
    override fun createWithType(key: String, type: PlayerType?): PlayModel = ShortVideoPlayModel(key, type)
    override fun create(key: String): PlayModel = ShortVideoPlayModel(key)
}
