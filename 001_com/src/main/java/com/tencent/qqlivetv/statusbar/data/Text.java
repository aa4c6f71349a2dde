/*
 * Describes a styled text: normal and focused strings, a size, a bold flag, an icon Picture, a
 * Color and an optional Placeholder, exchanged with JSON through Gson and with JCE streams at tags
 * 1 to 7. RichInfo uses it for its main text and its VIP texts. hasPlaceHolder tells callers
 * whether the placeholder carries an index to use.
 */
package com.tencent.qqlivetv.statusbar.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public class Text extends JceStruct {
    /**
     * Static templates created once and handed to the stream reader so it can build the icon,
     * color and placeholder tags.
     */
    static Color cache_color;

    static Picture cache_icon;

    static Placeholder cache_placeholder;

    @SerializedName("placeholder")
    public Placeholder mPlaceholder;

    @SerializedName("normal")
    public String mNormalText;

    @SerializedName("focused")
    public String mFocusedText;

    @SerializedName("size")
    public int mTextSize = 0;

    @SerializedName("is_bold")
    public boolean mTextBold = false;

    @SerializedName("icon")
    public Picture mIcon;

    @SerializedName("color")
    public Color mColor;

    static {
        cache_color = new Color();
        cache_icon = new Picture();
        cache_placeholder = new Placeholder();
    }

    /**
     * True only when a placeholder exists and its index is neither null nor "", so a placeholder
     * whose mIndex is "" gives false.
     */
    public boolean hasPlaceHolder() {
        return (this.mPlaceholder != null && !TextUtils.isEmpty(this.mPlaceholder.mIndex));
    }

    public void readFrom(JceInputStream paramJceInputStream) {
        this.mNormalText = paramJceInputStream.readString(1, false);
        this.mFocusedText = paramJceInputStream.readString(2, false);
        // Size and bold pass their current values as defaults, so missing tags leave 0 and false
        // on a fresh instance.
        this.mTextSize = paramJceInputStream.read(this.mTextSize, 3, false);
        this.mTextBold = paramJceInputStream.read(this.mTextBold, 4, false);
        this.mIcon = (Picture) paramJceInputStream.read(cache_icon, 5, false);
        this.mColor = (Color) paramJceInputStream.read(cache_color, 6, false);
        this.mPlaceholder = (Placeholder) paramJceInputStream.read(cache_placeholder, 7, false);
    }

    public String toString() {
        return "Text{mNormalText='" + this.mNormalText + '\'' + ", mFocusedText='" + this.mFocusedText + '\'' + ", mTextSize=" + this.mTextSize + ", mTextBold=" + this.mTextBold + ", mIcon=" + this.mIcon + ", mColor=" + this.mColor + ", mPlaceholder=" + this.mPlaceholder + '}';
    }

    public void writeTo(JceOutputStream paramJceOutputStream) {
        if (this.mNormalText != null)
            paramJceOutputStream.write(this.mNormalText, 1);
        if (this.mFocusedText != null)
            paramJceOutputStream.write(this.mFocusedText, 2);
        // Size and bold are always written; the strings and the nested structs are written only
        // when non-null.
        paramJceOutputStream.write(this.mTextSize, 3);
        paramJceOutputStream.write(this.mTextBold, 4);
        if (this.mIcon != null)
            paramJceOutputStream.write(this.mIcon, 5);
        if (this.mColor != null)
            paramJceOutputStream.write(this.mColor, 6);
        if (this.mPlaceholder != null)
            paramJceOutputStream.write(this.mPlaceholder, 7);
    }
}
