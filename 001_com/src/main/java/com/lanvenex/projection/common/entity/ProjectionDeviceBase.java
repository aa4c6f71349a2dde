/*
 * Base for projection device entries, with a name that starts empty rather than null; toString
 * renders the whole object as Gson JSON.
 */
package com.lanvenex.projection.common.entity;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;

import java.io.Serializable;

@Keep
public class ProjectionDeviceBase implements Serializable{
    public String name = "";

    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
