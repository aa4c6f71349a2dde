/*
 * Answers a projection query: result stays -1 until a responder sets it, and ppc carries the play
 * control that holds the queried values; toString gives Gson JSON.
 */
package com.lanvenex.projection.common.entity;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;

@Keep
public class RPCProjectionQueryReplyModel {

    public int result = -1;

    public ProjectionPlayControl ppc;

    public RPCProjectionQueryReplyModel() {
    }

    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
