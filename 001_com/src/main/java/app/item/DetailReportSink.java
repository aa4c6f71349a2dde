/*
 * A presenter that binds a CardLayout to its view. onUpdateUI attaches the component, sizes the
 * view to wrap its content, starts the node's load, binds it, copies its ItemInfo and focus scale,
 * and keeps its callback. onClick reports the click to the event collector, then runs the
 * superclass handling, then runs that stored callback.
 */
package app.item;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.viewmodel2.BundlePresenter;

public class DetailReportSink extends BundlePresenter<CardLayout> {

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        setRootView(rootView);
    }

    @Override
    protected Class<CardLayout> getDataClass() {
        return CardLayout.class;
    }

    /**
     * Replaced with the bound node's callback on every onUpdateUI and may be null.
     */
    private Runnable clickAction;

    @Override
    protected boolean onUpdateUI(CardLayout data) {
        super.onUpdateUI(data);

        getComponent().attachView(getHiveView());

        setViewSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        data.scheduleLoad();
        bindBundle(data);
        setItemInfo(data.itemInfo);
        clickAction = data.getCallback();
        setFocusScale(data.getScale());

        return true;
    }

    @Override
    public void onClick(View v) {
        // report the click to the event collector manually
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        // Copied to a local so that the null check and the run use the same reference even if
        // onUpdateUI replaces the field in between.
        Runnable clickAction = this.clickAction;
        if (clickAction != null) {
            clickAction.run();
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        super.onBind(lifecycleOwner);
    }
}
