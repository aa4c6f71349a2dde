/*
 * Declares item access for a sectioned list: items by index, plus per-section counts, spans and
 * focusability.
 */
package app.history.tab;

import com.qq.taf.jce.JceStruct;

public interface TabItemProvider {
    JceStruct getItem(int index);

    int getCount(int section);

    int getSpan(int section);

    boolean isFocusable(int section);

    boolean isEmpty();
}
