/*
 * Builds a DetailCoverPlayModel from a key for PlayModelFactory, with or without a player type.
 */
package playmodel

import com.tencent.qqlivetv.windowplayer.constants.PlayerType

internal class DetailCoverPlayModelCreator : PlayModelFactory.Creator {
    override fun createWithType(key: String, type: PlayerType?): PlayModel = DetailCoverPlayModel(key, type)
    override fun create(key: String): PlayModel = DetailCoverPlayModel(key)
}
