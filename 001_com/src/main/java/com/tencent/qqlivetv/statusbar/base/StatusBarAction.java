package com.tencent.qqlivetv.statusbar.base;

import com.tencent.qqlivetv.statusbar.data.Item;

import java.util.List;

/**
 * How one status bar item is placed: its type (also its id), order (negative: left side), the
 * priority by which items give way when space runs short, size and margins, the states it asks
 * for, and its data.
 */
public class StatusBarAction {
    public final int id;
    public final int type;
    public final int order;
    public final int position;
    public final int priority;
    public final int width;
    public final int height;
    public final int leftMargin;
    public final int rightMargin;
    public final List<Integer> requests;
    public final Item item;

    public StatusBarAction(int type, int order, int priority, int width, int height, int leftMargin, int rightMargin,
            List<Integer> requests, Item item) {
        this.id = type;
        this.type = type;
        this.order = order;
        this.position = order;
        this.priority = priority;
        this.width = width;
        this.height = height;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.requests = requests;
        this.item = item;
    }
}
