/*
 * ViewModel that answers ControlReader queries from the CoverControlInfo held in a LiveData. Each
 * getter reads the current value at call time and returns the matching field. When no value is
 * set, the string getters return null and the int getters return 0. Results therefore follow the
 * latest posted value rather than a snapshot taken earlier.
 */
package cover;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;

import playback.control.ControlReader;

public class CoverControlViewModel extends ViewModel implements ControlReader {
    /**
     * Single source for every getter below; each getter reads its value afresh on every call.
     */
    private MutableLiveData<CoverControlInfo> coverInfo = new MutableLiveData<>();

    @Override
    public String getPlayDefinition() {
        CoverControlInfo controlInfo = coverInfo.getValue();
        return controlInfo == null ? null : controlInfo.playDefinition;
    }

    @Override
    public String getTitle() {
        CoverControlInfo controlInfo = coverInfo.getValue();
        return controlInfo == null ? null : controlInfo.title;
    }

    @Override
    public String getCoverId() {
        CoverControlInfo controlInfo = coverInfo.getValue();
        return controlInfo == null ? null : controlInfo.coverId;
    }

    @Override
    public String getPageContentVid() {
        CoverControlInfo controlInfo = coverInfo.getValue();
        return controlInfo == null ? null : controlInfo.pageContentVid;
    }

    @Override
    public int getPaystatus() {
        CoverControlInfo controlInfo = coverInfo.getValue();
        // With no info set, 0 is returned, so callers cannot tell a missing value from a real
        // zero.
        return controlInfo == null ? 0 : controlInfo.paystatus;
    }

    @Override
    public int getType() {
        CoverControlInfo controlInfo = coverInfo.getValue();
        return controlInfo == null ? 0 : controlInfo.type;
    }
}
