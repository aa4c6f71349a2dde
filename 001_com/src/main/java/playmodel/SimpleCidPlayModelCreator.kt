/*
 * Builds a SimpleCidPlayModel from a key for PlayModelFactory, with or without a player type.
 */
package playmodel

import com.tencent.qqlivetv.windowplayer.constants.PlayerType

internal class SimpleCidPlayModelCreator : PlayModelFactory.Creator {
    override fun createWithType(key: String, type: PlayerType?): PlayModel = SimpleCidPlayModel(key, type)
    override fun create(key: String): PlayModel = SimpleCidPlayModel(key)
}
