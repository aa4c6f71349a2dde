/*
 * Holds a score with its platform name and icon, encoded as optional Jce strings at tags 1, 2 and
 * 3. Tag 0 is unused, and any null field is omitted on write.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 评分信息 ScoreInfoView 这种类型
 */
public final class ScoreInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * 评分样式，芒果、爱奇艺等图标
     */
    public String brandIcon = "";

    /**
     * 平台
     */
    public String brandName = "";

    /**
     * 评分
     */
    public String score = "";

    public ScoreInfo() {

    }

    /**
     * Numbering starts at 1, matching writeTo. A peer that used tag 0 for brandIcon would miss
     * this field.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        brandIcon = _is.readString(1, false);
        brandName = _is.readString(2, false);
        score = _is.readString(3, false);

    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != brandIcon) {
            _os.write(brandIcon, 1);
        }
        if (null != brandName) {
            _os.write(brandName, 2);
        }
        if (null != score) {
            _os.write(score, 3);
        }

    }

    public ScoreInfo(String brandIcon, String brandName, String score) {
        this.brandIcon = brandIcon;
        this.brandName = brandName;
        this.score = score;

    }
}
