/*
 * Builds a LiveCoverModel from a key for PlayModelFactory, with or without a player type.
 */
package playmodel

import com.tencent.qqlivetv.windowplayer.constants.PlayerType

internal class LiveCoverModelCreator : PlayModelFactory.Creator {
    override fun createWithType(key: String, type: PlayerType?): PlayModel = LiveCoverModel(key, type)
    override fun create(key: String): PlayModel = LiveCoverModel(key)
}
