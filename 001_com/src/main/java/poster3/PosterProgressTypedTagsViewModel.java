/*
 * Builds on the typed-tags poster with a PosterW376PH210TH106Component. After the base update, it
 * sets the component's mask level from the poster's progress info.
 */
package poster3;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ProgressInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376PH210TH106Component;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterW376PH210TH106TypedTagsComponent;

/**
 * 在PosterTypedTagsViewModel的基础上显示播放进度。
 */
public class PosterProgressTypedTagsViewModel extends PosterTypedTagsViewModel {

    /**
     * 创建带进度的组件实例
     */
    @Override
    public PosterW376PH210TH106TypedTagsComponent createComponent() {
        // The return type is the typed-tags component, so the casts in onUpdateUI depend on this
        // override creating the progress component.
        return new PosterW376PH210TH106Component();
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo posterViewInfo) {
        super.onUpdateUI(posterViewInfo);
        ProgressInfo progressInfo = posterViewInfo.progressInfo;
        // When progress info is missing or not valid, the level is -1. A valid progress of 40 sets
        // the level to 40.
        if (progressInfo != null && progressInfo.progressValid) {
            ((PosterW376PH210TH106Component) getComponent()).setMaskLevel(progressInfo.percentage);
        } else {
            ((PosterW376PH210TH106Component) getComponent()).setMaskLevel(-1);
        }
        return true;
    }
}
