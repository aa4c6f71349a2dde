/*
 * Builds a DetailCoverFullPlayModel from a key, passing the player type through only on the typed
 * path.
 */
package playmodel

import com.tencent.qqlivetv.windowplayer.constants.PlayerType

internal class DetailCoverFullPlayModelCreator : PlayModelFactory.Creator {
    override fun createWithType(key: String, type: PlayerType?): PlayModel = DetailCoverFullPlayModel(key, type)
    override fun create(key: String): PlayModel = DetailCoverFullPlayModel(key)
}
