/*
 * Plain holder for a type and id, nested inside PushObject.
 */
package com.lanvenex.icbase.data;

import androidx.annotation.Keep;

@Keep
public class PushUser {
    public String type;
    public String id;
}
