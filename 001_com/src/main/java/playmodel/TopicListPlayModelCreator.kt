/*
 * Builds a TopicListPlayModel from a key for PlayModelFactory, passing a player type only when one
 * is given.
 */
package playmodel

import com.tencent.qqlivetv.windowplayer.constants.PlayerType
import app.playmodel.TopicListPlayModel

internal class TopicListPlayModelCreator : PlayModelFactory.Creator {
    override fun createWithType(key: String, type: PlayerType?): PlayModel = TopicListPlayModel(key, type)
    override fun create(key: String): PlayModel = TopicListPlayModel(key)
}
