package com.lanvenex.transmissionsdk.wss.entity;

import android.text.TextUtils;

/**
 * A multicast group (type and id) and the sequence numbers received from it and acknowledged;
 * two groups are equal when type and id are.
 */
public class Group {
    public String type;
    public String id;
    public int lastSeq;
    public int ackSeq;

    public Group(String type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Group)) {
            return false;
        }
        Group group = (Group) o;
        return TextUtils.equals(type, group.type) && TextUtils.equals(id, group.id);
    }

    @Override
    public int hashCode() {
        return 31 * (type != null ? type.hashCode() : 0) + (id != null ? id.hashCode() : 0);
    }
}
