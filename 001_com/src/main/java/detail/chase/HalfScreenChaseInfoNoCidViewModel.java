/*
 * Poster card that puts the PosterViewInfo main text and secondary text into its component as main
 * text and subtitle. The component is created with setDeferred(true), poster size 112 is applied
 * after the base view setup, focus is reported as disabled for every bound poster, and focus
 * memory is reported as supported.
 */
package detail.chase;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.detail.solrania.chase.chaseinfo.noncid.HalfScreenChaseInfoNoCidComponent;

import app.poster.PosterCard;

import poster.PosterPresenter;

public class HalfScreenChaseInfoNoCidViewModel extends PosterCard<HalfScreenChaseInfoNoCidComponent, PosterPresenter<HalfScreenChaseInfoNoCidComponent>> {
    @Override
    protected PosterPresenter<HalfScreenChaseInfoNoCidComponent> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public HalfScreenChaseInfoNoCidComponent createComponent() {
        HalfScreenChaseInfoNoCidComponent halfScreenChaseInfoNoCidComponent = new HalfScreenChaseInfoNoCidComponent();
        halfScreenChaseInfoNoCidComponent.setDeferred(true);
        return halfScreenChaseInfoNoCidComponent;
    }

    @Override
    public void initView(@NonNull View view) {
        super.initView(view);
        applyPosterSize(112);
    }

    public boolean supportsFocusMemory() {
        return true;
    }

    @Override
    protected boolean isFocusEnabled(PosterViewInfo posterViewInfo) {
        return false;
    }

    @Override
    protected boolean bindData(@NonNull PosterViewInfo posterViewInfo) {
        // Returns true after the base binding whatever the base returned, so binding is always
        // reported as successful.
        super.bindData(posterViewInfo);
        return true;
    }

    @Override
    protected void onBindData(@NonNull PosterViewInfo posterViewInfo) {
        super.onBindData(posterViewInfo);
        getComponent().setMainText(posterViewInfo.mainText);
        getComponent().setSubtitle(posterViewInfo.secondaryText);
    }
}
