package app.feeds;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMatchRankListTitleComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.poster.TypedComponentViewModel;

public class MatchRankListTitleViewModel extends TypedComponentViewModel<TitleViewInfo, CPMatchRankListTitleComponent> {

    @Override
    public void initView(View view) {
        onViewCreated(view);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    protected Class<TitleViewInfo> getDataClass() {
        return TitleViewInfo.class;
    }

    @Override
    public CPMatchRankListTitleComponent createComponent() {
        CPMatchRankListTitleComponent component = new CPMatchRankListTitleComponent();
        component.setFocusable(true);
        return component;
    }

    @Override
    protected boolean prepareData(TitleViewInfo itemInfo) {
        super.prepareData(itemInfo);
        // Title type 100 gets the narrower width, 1128 px against 1430 px, both 80 px tall.
        if (itemInfo.titleViewType == 100){
            this.setViewSize(1128,80);
        } else {
            this.setViewSize(1430,80);
        }
        return true;
    }

    @Override
    protected void onDataUpdated(TitleViewInfo titleViewInfo) {
        super.onDataUpdated(titleViewInfo);
        getComponent().setTitle(titleViewInfo.title);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

}
