/*
 * Holds a label's text, count and display flags, and formats counts into short strings with a 万 or
 * 亿 suffix.
 */
package app.follow.event;

public class CountLabel {

    public String text;
    public int count;
    public boolean isNew;
    public boolean isHot;
    public boolean isHighlighted;
    public boolean visible;

    /**
     * Each integer division truncates before the result widens to double, so digits are cut rather
     * than rounded, and a whole result still prints with .0.
     */
    public static String formatCount(int count) {
        // Zero and negative counts give an empty string.
        if (count <= 0) {
            return "";
        } else {
            // Counts up to 9999 print as plain digits, so 4321 gives "4321".
            if (count <= 9999) {
                return String.valueOf(count);
            } else if (count <= 9999999) {
                // 1万～999.9万，保留一位小数（截断）
                double thousands = count / 1000;
                // For example, 123456 / 1000 = 123, and dividing by 10 gives 12.3, so the result
                // is "12.3万". 9999999 gives "999.9万" and 120000 gives "12.0万".
                double value = thousands / 10;
                return value + "万";
            } else if (count <= 99999999) {
                // 1千万～9999万
                return count / 10000 + "万";
            } else {
                // 1亿及以上
                double tenMillions = count / 10000000;
                // For example, 123456789 / 10000000 = 12, which becomes 1.2 and gives "1.2亿". The
                // largest int gives "21.4亿".
                double value = tenMillions / 10;
                return value + "亿";
            }
        }
    }

    public CountLabel(String text, int count, boolean isNew, boolean isHot) {
        this.text = text;
        this.count = count;
        this.isNew = isNew;
        this.isHot = isHot;
    }

    public CountLabel(String text, int count, boolean isNew, boolean isHot, boolean isHighlighted) {
        this(text, count, isNew, isHot);
        this.isHighlighted = isHighlighted;
    }

    /**
     * Leaves text null, count 0 and every flag false.
     */
    public CountLabel() {
    }
}
