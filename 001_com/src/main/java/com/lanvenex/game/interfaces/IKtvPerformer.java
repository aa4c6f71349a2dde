/*
 * A performer contract that adds an init step reporting success and a playing-state query.
 */
package com.lanvenex.game.interfaces;

import com.tencent.qqlivetv.plugincenter.perform.IPerformer;

public interface IKtvPerformer extends IPerformer {
    boolean init();

    boolean isPlaying();
}
