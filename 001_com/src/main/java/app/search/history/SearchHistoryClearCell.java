/*
 * Cell for the search history clear button: it binds the mainText of a LogoTextViewInfo as the
 * title of a SearchHistoryClearComponent, at a fixed 166 by 56 size and always focusable.
 */
package app.search.history;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.search.searchhistory.SearchHistoryClearComponent;

import app.viewmodel2.BaseComponentViewModel;

public class SearchHistoryClearCell extends BaseComponentViewModel<LogoTextViewInfo, SearchHistoryClearComponent> {

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The root view must be able to take focus even in touch mode, so the button can be
        // focused on any input.
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        setViewSize(166, 56);
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public SearchHistoryClearComponent createComponent() {
        SearchHistoryClearComponent component = new SearchHistoryClearComponent();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        // data is dereferenced directly, so the binding path must not hand in null.
        getComponent().setTitle(data.mainText);
    }

    @Override
    public boolean isFocusEnabled() {
        return true;
    }
}
