/*
 * Serializable record of a TV's name, state, guid, qua and uuid, stored whole by DataManager.
 */
package com.lanvenex.icbase.data;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class TvInfo implements Serializable {

    public String name;
    /**
     * Starts as "online" and uuid starts as "", while the other fields start as null.
     */
    public String state = "online";
    public String guid;
    public String qua;
    public String uuid = "";
}
