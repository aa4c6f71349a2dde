/*
 * Non-focusable title row for a match rank list. Its width depends on the title view type, and
 * binding sets only the title text.
 */
package app.feeds;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMatchRankListTitleComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.viewmodel2.BaseComponentViewModel;

public class MatchRankListTitleViewModel extends BaseComponentViewModel<TitleViewInfo, CPMatchRankListTitleComponent> {

    @Override
    public void initView(View view) {
        super.initView(view);
        // The row never takes focus itself, although the component is created with focus enabled.
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    protected Class<TitleViewInfo> getDataClass() {
        return TitleViewInfo.class;
    }

    @Override
    public CPMatchRankListTitleComponent createComponent() {
        CPMatchRankListTitleComponent component = new CPMatchRankListTitleComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected boolean onUpdateUI(TitleViewInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        // Type 100 gives a 1128-wide row; every other type gives 1430. The height is always 80.
        if (itemInfo.titleViewType == 100){
            this.setViewSize(1128,80);
        } else {
            this.setViewSize(1430,80);
        }
        return true;
    }

    @Override
    protected void onBindData(TitleViewInfo titleViewInfo) {
        super.onBindData(titleViewInfo);
        // Only the title field of the data is used; the other fields of the title info are ignored
        // here.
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
