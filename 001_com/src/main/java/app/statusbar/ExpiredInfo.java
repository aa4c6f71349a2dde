/*
 * Holds a display text in three parts that getText joins in order; equality is defined by the
 * characters of each part.
 */
package app.statusbar;

import android.text.TextUtils;

import app.pool.ObjectsCompat;

public class ExpiredInfo {

    // 过期信息的组成部分
    public CharSequence prefix = "";
    public CharSequence highlight = "";
    public CharSequence suffix = "";

    /**
     * 将此对象转换为可能的 CharSequence (等待展示的文字)
     *
     * @return 转换后的 CharSequence
     */
    public CharSequence getText() {
        // Null parts are skipped and a new builder is returned on each call; the builder stores
        // only characters, so any span styling on the parts is dropped.
        StringBuilder result = new StringBuilder();

        if (prefix != null) {
            result.append(prefix);
        }
        if (highlight != null) {
            result.append(highlight);
        }
        if (suffix != null) {
            result.append(suffix);
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ExpiredInfo that = (ExpiredInfo) obj;
        // TextUtils.equals compares content and treats two nulls as equal, so a String and a
        // builder holding the same characters match.
        return TextUtils.equals(prefix, that.prefix) &&
                TextUtils.equals(highlight, that.highlight) &&
                TextUtils.equals(suffix, that.suffix);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hashAll(prefix, highlight, suffix);
    }

    @Override
    public String toString() {
        return "ExpiredInfo{" +
                "mPrefix=" + prefix +
                ", mHighlight=" + highlight +
                ", mSuffix=" + suffix +
                '}';
    }
}
