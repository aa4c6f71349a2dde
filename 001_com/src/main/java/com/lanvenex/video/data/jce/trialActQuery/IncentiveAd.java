/*
 * JCE struct pairing an int at tag 1 with a list of PointItem at tag 2; each list element is
 * serialized through PointItem's own readFrom and writeTo.
 */
package com.lanvenex.video.data.jce.trialActQuery;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class IncentiveAd extends JceStruct {
    static int cache_is_incentive_ad;
    /**
     * One-element template list: stream.read takes the element added in the static block as the
     * type to build for tag 2, so that element must stay in the list.
     */
    static ArrayList<PointItem> cache_point_items = new ArrayList();
    private static final long serialVersionUID = 0L;
    public int is_incentive_ad = 0;
    public ArrayList<PointItem> point_items = null;

    static {
        cache_point_items.add(new PointItem());
    }

    public IncentiveAd() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.is_incentive_ad = stream.read(this.is_incentive_ad, 1, false);
        this.point_items = (ArrayList) stream.read(cache_point_items, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.is_incentive_ad, 1);
        ArrayList<PointItem> point_items = this.point_items;
        // A null list is skipped, so tag 2 is absent from the output while tag 1 is always
        // written.
        if (point_items != null) {
            stream.write(point_items, 2);
        }
    }

    public IncentiveAd(int is_incentive_ad, ArrayList<PointItem> point_items) {
        this.is_incentive_ad = is_incentive_ad;
        this.point_items = point_items;
    }
}
