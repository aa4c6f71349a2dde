package com.tencent.qqlivetv.widget;

/**
 * A page's own model pool, building its models through the same factory as the shared pool; see
 * {@link ModelRecycleUtils#create()}.
 */
public class RecyclableModel extends ModelRecycledPool {

    RecyclableModel() {
        super();
    }
}
