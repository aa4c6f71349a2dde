package app.refresh2;

import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;

import app.dataengine.DataSource2;

/**
 * Supplies OneRefreshViewInfo sources; no behaviour beyond the DataSource2 defaults.
 */
public class ViewRefreshProvider implements DataSource2<OneRefreshViewInfo> {
    public static DataSource2<OneRefreshViewInfo> create() {
        return new ViewRefreshProvider();
    }

    /**
     * Nothing stores view infos in this source (unlike the action and report sources beside it),
     * so every key answers null.
     */
    @Override
    public OneRefreshViewInfo fetch(String key) {
        return null;
    }

}
