/*
 * Plain user type and id, both empty by default, persisted whole by DataManager.
 */
package com.lanvenex.icbase.data;

import androidx.annotation.Keep;

@Keep
public class UserInfo {
    public String type = "";
    public String id = "";
}
