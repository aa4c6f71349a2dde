/*
 * Builds a DetailMatchPlayModel from a key for PlayModelFactory, with or without a player type.
 */
package playmodel

import com.tencent.qqlivetv.windowplayer.constants.PlayerType

internal class DetailMatchPlayModelCreator : PlayModelFactory.Creator {
    override fun createWithType(key: String, type: PlayerType?): PlayModel = DetailMatchPlayModel(key, type)
    override fun create(key: String): PlayModel = DetailMatchPlayModel(key)
}
