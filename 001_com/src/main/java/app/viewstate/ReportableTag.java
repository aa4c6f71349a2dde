/*
 * Observable tag with a fixed name and type, plus a public sort key and report info that callers
 * set after construction.
 */
package app.viewstate;

import androidx.databinding.BaseObservable;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

public class ReportableTag extends BaseObservable {

    /**
     * Starts at the lowest int value, stored as a long.
     */
    public long sortKey = -2147483648L;
    public DTReportInfo dtReportInfo;
    private String name;
    private int type;

    public ReportableTag(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
