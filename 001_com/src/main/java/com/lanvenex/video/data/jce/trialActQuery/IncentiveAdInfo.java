/*
 * JCE struct of two flags at tags 1 and 2 and a tips text at tag 3, with constructors that set a
 * leading subset of the fields and leave the rest at their defaults.
 */
package com.lanvenex.video.data.jce.trialActQuery;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IncentiveAdInfo extends JceStruct {
    private static final long serialVersionUID = 0L;
    /**
     * Both flags start true, and readFrom passes them as fallbacks, so a stream lacking tag 1 or 2
     * yields true rather than false.
     */
    public boolean is_incentive_ad_vid = true;
    public boolean is_use_ad_right = true;
    public String incentive_ad_tips = "";

    public IncentiveAdInfo() {
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.is_incentive_ad_vid = stream.read(this.is_incentive_ad_vid, 1, false);
        this.is_use_ad_right = stream.read(this.is_use_ad_right, 2, false);
        this.incentive_ad_tips = stream.readString(3, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        stream.write(this.is_incentive_ad_vid, 1);
        stream.write(this.is_use_ad_right, 2);
        // Only the text can be null; when it is, tag 3 is left out, while both flags are always
        // written.
        String incentive_ad_tips = this.incentive_ad_tips;
        if (incentive_ad_tips != null) {
            stream.write(incentive_ad_tips, 3);
        }
    }

    public IncentiveAdInfo(boolean is_incentive_ad_vid) {
        this.is_incentive_ad_vid = is_incentive_ad_vid;
    }

    public IncentiveAdInfo(boolean is_incentive_ad_vid, boolean is_use_ad_right) {
        this.is_incentive_ad_vid = is_incentive_ad_vid;
        this.is_use_ad_right = is_use_ad_right;
    }

    public IncentiveAdInfo(boolean is_incentive_ad_vid, boolean is_use_ad_right, String incentive_ad_tips) {
        this.is_incentive_ad_vid = is_incentive_ad_vid;
        this.is_use_ad_right = is_use_ad_right;
        this.incentive_ad_tips = incentive_ad_tips;
    }
}
