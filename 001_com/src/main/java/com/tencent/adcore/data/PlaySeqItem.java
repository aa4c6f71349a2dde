package com.tencent.adcore.data;

import java.util.ArrayList;

/**
 * One key press of a sequence: the key, its action (state) and the time since the key before.
 * As a rule item (parsed from a strategy) duration and maxDuration bound that time; -1 leaves
 * it unbounded.
 */
public class PlaySeqItem {

    public int keyCode;

    public int state;

    public int duration = -1;

    public int maxDuration = -1;

    public PlaySeqItem(int keyCode, int state, int duration) {
        this.keyCode = keyCode;
        this.state = state;
        this.duration = duration;
    }

    /**
     * Reads a rule's "keycode|state|duration|maxduration|..." parameter, four numbers per key (as
     * SecretViewController's key rules give it); a malformed parameter gives an empty list.
     */
    public static ArrayList<PlaySeqItem> parse(String param) {
        ArrayList<PlaySeqItem> items = new ArrayList<PlaySeqItem>();
        try {
            String[] parts = param.split("\\|");
            for (int i = 0; i + 3 < parts.length; i += 4) {
                PlaySeqItem item = new PlaySeqItem(Integer.parseInt(parts[i]), Integer.parseInt(parts[i + 1]), Integer.parseInt(parts[i + 2]));
                item.maxDuration = Integer.parseInt(parts[i + 3]);
                items.add(item);
            }
        } catch (Exception e) {
            items.clear();
        }
        return items;
    }

    @Override
    public String toString() {
        return "[" + keyCode + "," + state + "," + duration + "," + maxDuration + "]";
    }
}
