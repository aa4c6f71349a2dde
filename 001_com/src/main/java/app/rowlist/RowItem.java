/*
 * Base for one row entry: it holds a fixed position, binds itself to a view model and returns no
 * report info by default.
 */
package app.rowlist;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

public abstract class RowItem {

    public abstract void bind(TvViewModel viewModel);

    public final int position;

    public RowItem(int position) {
        this.position = position;
    }

    public DTReportInfo getReportInfo() {
        return null;
    }

}
