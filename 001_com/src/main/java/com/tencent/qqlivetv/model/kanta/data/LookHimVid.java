/*
 * Top-level result for one vid: the vid, a status and the list of LookHimItem entries, with equals
 * and hashCode covering all three fields.
 */
package com.tencent.qqlivetv.model.kanta.data;

import java.util.List;

public class LookHimVid {
    /**
     * KanTaRequest stores -1 when the response has no status, which is neither of these values.
     */
    public static final int STATUS_ENABLE = 0;
    public static final int STATUS_DISABLE = 1;

    private String vid;
    private int status;
    /**
     * Null when the response had no items array; createObjByJson has already skipped any entry
     * that was not an object.
     */
    private List<LookHimItem> items;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<LookHimItem> getItems() {
        return items;
    }

    public void setItems(List<LookHimItem> items) {
        this.items = items;
    }

    @Override
    @SuppressWarnings("all")
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LookHimVid lookHimVid = (LookHimVid) o;

        if (status != lookHimVid.status) {
            return false;
        }
        if (vid != null ? !vid.equals(lookHimVid.vid) : lookHimVid.vid != null) {
            return false;
        }
        return items != null ? items.equals(lookHimVid.items) : lookHimVid.items == null;

    }

    @Override
    public int hashCode() {
        int result = vid != null ? vid.hashCode() : 0;
        result = 31 * result + status;
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }
}
