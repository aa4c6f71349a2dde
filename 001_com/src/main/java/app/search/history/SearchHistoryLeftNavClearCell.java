/*
 * Cell for the left-navigation clear button: it binds the mainText of a LogoTextViewInfo as the
 * title of a SearchHistoryLeftNavClearComponent, at 108 by 40 and always focusable.
 * SearchHistoryViewModel initialises it on its hive view and feeds it data in onUpdateUI.
 */
package app.search.history;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.search.searchhistory.SearchHistoryLeftNavClearComponent;

import app.viewmodel2.BaseComponentViewModel;

public class SearchHistoryLeftNavClearCell extends BaseComponentViewModel<LogoTextViewInfo, SearchHistoryLeftNavClearComponent> {

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        // SearchHistoryViewModel sets the same 108 by 40 again after calling initView, so both
        // places must change together.
        setViewSize(108, 40);
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public SearchHistoryLeftNavClearComponent createComponent() {
        SearchHistoryLeftNavClearComponent component = new SearchHistoryLeftNavClearComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        // data must be non-null here; SearchHistoryViewModel always builds it with mainText from a
        // string resource.
        getComponent().setTitle(data.mainText);
    }

    @Override
    public boolean isFocusEnabled() {
        return true;
    }
}
