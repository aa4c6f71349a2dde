/*
 * Supplies HPicViewInfo as the data class for an abstract InfoBindViewModel that subclasses
 * complete.
 */
package app.viewmodel2;

import com.lanvenex.video.data.jce.tvVideoSuper.HPicViewInfo;
import com.tencent.qqlivetv.arch.viewmodels.InfoBindViewModel;

public abstract class HPicPresenter extends InfoBindViewModel<HPicViewInfo> {
    @Override
    protected Class<HPicViewInfo> getDataClass() {
        return HPicViewInfo.class;
    }

}
