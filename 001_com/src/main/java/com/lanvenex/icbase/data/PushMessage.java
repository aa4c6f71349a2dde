/*
 * Plain holder for a title, subtitle and link; @Keep preserves its names.
 */
package com.lanvenex.icbase.data;

import androidx.annotation.Keep;

@Keep
public class PushMessage {
    public String title;
    public String subtitle;
    public String link;
}
