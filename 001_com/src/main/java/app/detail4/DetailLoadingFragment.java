/*
 * Shows a loading placeholder in a detail page container while a network request runs, then
 * removes itself once the real content fragment is in place. The subclasses shown call
 * startRequest from onAttach. The network service answers through ResponseCallback, which holds
 * the fragment weakly and forwards to the abstract hooks onRequestFailed, onContentReceived and
 * onRequestEnd. Those subclasses call removeSelf2 from onRequestEnd. Removal is put off through a
 * one-shot lifecycle callback while this fragment is alone in its manager or the manager's state
 * is saved.
 */
package app.detail4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.detail2.BaseViewModel;

import creator.ViewCreator;

import java.lang.ref.WeakReference;
import java.util.List;

/*
  详情页占位 loading fragment，用于占据容器展示 loading，当内容数据加载完成后应该使用真实的内容 fragment 覆盖并自身销毁
 */
abstract public class DetailLoadingFragment<JceStruct> extends PageFragment {
    /**
     * Per-instance log tag; the hash code tells apart several loading fragments that are alive at
     * the same time.
     */
    private final String tag = "DetailLoadingFragment_" + hashCode();
    /**
     * Holds the request passed to startRequest; once it is non-null, any later startRequest call
     * is ignored.
     */
    private BaseJceRequest<JceStruct> dataSource = null;
    /**
     * One-shot listener for deferred removal: the next time any fragment in the manager resumes,
     * it unregisters itself and retries removeSelf2, which may register it again if removal is
     * still blocked.
     */
    private final FragmentManager.FragmentLifecycleCallbacks fragmentCallback = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            fm.unregisterFragmentLifecycleCallbacks(this);
            removeSelf2();
        }
    };

    /*
     加载失败返回
     */
    abstract protected void onRequestFailed(TVRespErrorData error);


    /*
      有结果返回
     */
    abstract protected void onContentReceived(JceStruct data, boolean hasMore);

    /*
      请求结束时回调：请求失败后，或成功返回且 hasMore 为 false 时
     */
    abstract protected void onRequestEnd();

    /**
     * Subclasses return their page view model here; isAutoRefresh reads its allowRefresh flag.
     */
    abstract BaseViewModel getPageViewModel();

    /**
     * Static with a weak reference so a pending request does not keep a destroyed fragment alive;
     * if the fragment is gone when the reply arrives, the reply is logged and dropped.
     */
    private static final class ResponseCallback<JceStruct> extends ITVResponse<JceStruct> {
        private final WeakReference<DetailLoadingFragment<JceStruct>> viewRef;

        ResponseCallback(DetailLoadingFragment<JceStruct> parent) {
            viewRef = new WeakReference<>(parent);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.isDebug();
            if (viewRef == null || viewRef.get() == null) {
                TVCommonLog.e("DetailLoadingFragment", "onFailure ref is null");
                return;
            }
            DetailLoadingFragment<JceStruct> fragment = viewRef.get();
            // A failure always ends the request, calling onRequestFailed before onRequestEnd, so
            // the error page is shown before the placeholder removes itself.
            fragment.onRequestFailed(errData);
            fragment.onRequestEnd();
        }

        @Override
        public void onSuccess(JceStruct data, boolean hasMore) {
            TVCommonLog.isDebug();
            if (viewRef == null || viewRef.get() == null) {
                TVCommonLog.e("DetailLoadingFragment", "onSuccess ref is null");
                return;
            }
            DetailLoadingFragment<JceStruct> fragment = viewRef.get();
            // Null data skips the content hook but still ends the request; onRequestEnd waits
            // while hasMore is true because further pages are expected.
            if (data != null) {
                fragment.onContentReceived(data, hasMore);
            }
            if (!hasMore) fragment.onRequestEnd();
        }
    }

    /**
     * Removes this fragment or defers the removal. For example, if the content fragment has not
     * been added yet, the manager's list is just [this], and removing it would leave the container
     * empty; the removal then waits for a fragment to resume.
     */
    void removeSelf2() {
        TVCommonLog.i(tag, "removeSelf() called");
        if (isAdded()) {
            FragmentManager fm = getFragmentManager();
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null && fragments.size() == 1 && fragments.get(0) == this) {
                TVCommonLog.w(tag, "removeSelf: content fragment is not showing! Do not remove");
                fm.registerFragmentLifecycleCallbacks(fragmentCallback, false);
                return;
            }

            // When fm.isStateSaved() is true, the transaction is put off until a fragment resumes.
            if (fm.isStateSaved()) {
                TVCommonLog.w(tag, "removeSelf: activity is stopped");
                fm.registerFragmentLifecycleCallbacks(fragmentCallback, false);
                return;
            }

            // Both guards passed, so the content is present and state is not saved; a plain commit
            // here will not hit the state-loss exception.
            FragmentTransaction tr = fm.beginTransaction();
            tr.remove(this).commit();
        } else {
            // The fragment is not added, so there is nothing to remove.
            TVCommonLog.w(tag, "removeSelf: removed??");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Asks the shared ViewCreator for the layout first and inflates the same resource only
        // when it returns null.
        View view = ViewCreator.getInstance(getContext()).createView(ResourceIds2.fragment_detail_loading);
        if (view == null) view = inflater.inflate(ResourceIds2.fragment_detail_loading, container, false);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        // On a seamless refresh the placeholder keeps its place in the container but is hidden, so
        // no loading view is drawn.
        if (bundle != null && bundle.getBoolean("common_argument.is_seamless_refresh")) {
            view.setVisibility(View.GONE);
        }
    }

    protected final void startRequest(BaseJceRequest<JceStruct> source) {
        // Only the first call starts a request; later sources are dropped, not queued.
        if (dataSource != null) return;
        dataSource = source;
        InterfaceTools.netWorkService().get(this, dataSource, new ResponseCallback<>(this));
    }

    final boolean isAutoRefresh() {
        BaseViewModel model = getPageViewModel();
        // allowRefresh is read only when DevAssertion.must reports the model as present.
        return DevAssertion.must(model != null) && model.allowRefresh;
    }


}
