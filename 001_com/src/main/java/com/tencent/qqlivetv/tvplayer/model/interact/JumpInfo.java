package com.tencent.qqlivetv.tvplayer.model.interact;

/**
 * Where an interactive video jumps to: the choice to play.
 */
public class JumpInfo {
    public String choiceId;

    public JumpInfo(String choiceId) {
        this.choiceId = choiceId;
    }
}
