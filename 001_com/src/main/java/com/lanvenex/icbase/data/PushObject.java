/*
 * Plain holder for an id, type, uuid, name, qua and a nested PushUser.
 */
package com.lanvenex.icbase.data;

import androidx.annotation.Keep;

@Keep
public class PushObject {
    public String id;
    public String type;
    public String uuid;
    public String name;
    public String qua;
    public PushUser user;
}
