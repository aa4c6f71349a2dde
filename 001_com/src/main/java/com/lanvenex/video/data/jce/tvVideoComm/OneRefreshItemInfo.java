/*
 * Bundles the view, report and action parts of one refresh item with a version string, serialized
 * under Jce tags 0 to 3. Its equality is decided entirely by the nested OneRefreshViewInfo, whose
 * own equals compares only version.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OneRefreshItemInfo extends JceStruct {
    private static final long serialVersionUID = 0L;

    /**
     * view相关信息
     */
    public OneRefreshViewInfo viewInfo = null;

    /**
     * report相关信息
     */
    public OneRefreshReportInfo report = null;

    /**
     * action相关信息
     */
    public OneRefreshAction action = null;

    /**
     * 版本信息
     */
    public String version = "";

    /**
     * Static prototypes tell the stream which struct type to decode for each tag, and every
     * instance shares them.
     */
    static OneRefreshViewInfo cache_viewInfo = new OneRefreshViewInfo();

    static OneRefreshReportInfo cache_report = new OneRefreshReportInfo();

    static OneRefreshAction cache_action = new OneRefreshAction();

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof OneRefreshItemInfo)) {
            return false;
        }
        OneRefreshItemInfo other = (OneRefreshItemInfo) o;
        // Both viewInfo null counts as equal. Exactly one null counts as unequal. Otherwise the
        // result is OneRefreshViewInfo.equals, so two items whose view infos share version "v1"
        // are equal even if their report, action and version differ.
        if (viewInfo == null && other.viewInfo == null) {
            return true;
        }
        if (viewInfo != null && other.viewInfo != null) {
            return viewInfo.equals(other.viewInfo);
        }
        return false;
    }

    /**
     * All four tags are optional on read, so a missing tag does not raise an error.
     */
    public void readFrom(JceInputStream _ois) {
        viewInfo = (OneRefreshViewInfo) _ois.read(cache_viewInfo, 0, false);
        report = (OneRefreshReportInfo) _ois.read(cache_report, 1, false);
        action = (OneRefreshAction) _ois.read(cache_action, 2, false);
        version = _ois.readString(3, false);
    }

    /**
     * Null fields are skipped, so a reader sees those tags as absent.
     */
    public void writeTo(JceOutputStream _oos) {
        if (null != viewInfo) {
            _oos.write(viewInfo, 0);
        }
        if (null != report) {
            _oos.write(report, 1);
        }
        if (null != action) {
            _oos.write(action, 2);
        }
        if (null != version) {
            _oos.write(version, 3);
        }
    }
}
