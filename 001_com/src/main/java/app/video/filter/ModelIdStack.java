/*
 * Keeps the ids of the sections and group being visited and joins them into a key. Pushing "s1"
 * and then "g2" gives "s1@g2@", and an empty stack gives an empty string.
 */
package app.video.filter;

import com.lanvenex.video.util.StringUtils;

import java.util.ArrayDeque;

public class ModelIdStack {
    private final ArrayDeque<String> keys = new ArrayDeque<>();

    public String buildKey() {
        StringBuilder sb = new StringBuilder();
        for (String e : keys) {
            sb.append(e).append("@");
        }
        return StringUtils.toNotNull(sb.toString());
    }

    public void pop() {
        keys.pollLast();
    }

    public void push(String key) {
        keys.offerLast(key);
    }
}
