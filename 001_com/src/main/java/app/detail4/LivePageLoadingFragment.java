/*
 * Loading placeholder for the live detail page. On attach it builds the live URL from the pid, the
 * extra-data arguments and the auto-refresh flag, sets up an optional CDN fallback and starts the
 * request. The first reply, success or failure, switches the parent DetailPage to content or to an
 * error, guarded by hasReportedContent. Every successful payload then goes to DetailLiveViewModel
 * together with the URL, and the end of the request removes the placeholder.
 */
package app.detail4;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail.LiveDetailPageRequest;

import app.detail2.DetailLiveViewModel;

import cdn.fallback.PidCdnFallbackConfig;

import java.util.Map;

/*
  直播详情页，请求接口时展示的占位 fragment
 */
public class LivePageLoadingFragment extends DetailLoadingFragment<LiveDetailPageContent> {
    private final String logTag = "DetailLivePageLoadingFragment_" + hashCode();
    private String url = null;
    /**
     * Set once the first success or failure has reached the parent, so the parent is switched to
     * content or error at most once.
     */
    private boolean hasReportedContent = false;

    private DetailLiveViewModel viewModel = null;

    public static LivePageLoadingFragment newInstance(Bundle args) {
        LivePageLoadingFragment fragment = new LivePageLoadingFragment();
        // Copies the caller's bundle, so later puts on either bundle do not change the other.
        Bundle bundle = new Bundle(args);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pushes the live control info's report data to the page: to the host DetailBaseActivity only
     * when reportData is non-null, and to DatongReportHelper whenever reportInfo exists, even if
     * its reportData is null.
     */
    private void reportLiveData(LiveDetailPageContent data) {
        LiveControlInfo liveControlInfo = data.liveControlInfo;
        DTReportInfo reportInfo = null;
        if (liveControlInfo != null) {
            reportInfo = liveControlInfo.dtReportInfo;
        }
        if (reportInfo != null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof DetailBaseActivity) {
                Map<String, String> reportData = reportInfo.reportData;
                if (reportData != null) {
                    ((DetailBaseActivity) activity).updatePageReportParam(reportData);
                }
            }
            DatongReportHelper.setPageParams(activity, reportInfo.reportData);
        }
    }

    @Override
    protected void onRequestFailed(TVRespErrorData error) {
        // 仅仅处理第一次返回
        if (hasReportedContent) return;
        Fragment parent = getParentFragment();
        // Without a DetailPage parent nothing is shown and the flag stays false, so a later reply
        // can still report.
        if (!(parent instanceof DetailPage)) return;
        ((DetailPage) parent).showErrorPage(error);
        hasReportedContent = true;
    }

    @Override
    protected void onRequestEnd() {
        TVCommonLog.isDebug();
        // removeSelf2 may put off the removal until the content fragment resumes.
        removeSelf2();
    }

    @Override
    DetailLiveViewModel getPageViewModel() {
        // Resolved on first use and cached for later calls.
        if (viewModel == null) viewModel = getViewModel(DetailLiveViewModel.class);
        return viewModel;
    }

    @Override
    protected void onContentReceived(LiveDetailPageContent data, boolean hasMore) {
        Fragment parent = getParentFragment();
        if (!(parent instanceof DetailPage)) return;

        // Only the first payload updates the report params and asks the parent to show content
        // with these arguments; later pages only feed the view model.
        if (!hasReportedContent) {
            reportLiveData(data);
            ((DetailPage) parent).showContent(getArguments(), true);
            hasReportedContent = true;
        }

        DetailLiveViewModel viewModel = getPageViewModel();
        if (viewModel != null) {
            viewModel.deliverData(data, url);
        } else {
            TVCommonLog.w(logTag, "onReceivedContent: fail to find view model");
        }
    }


    /**
     * Leaves the request untouched for an empty pid or a null request. When the remote config does
     * not support the fallback, any convertor is cleared by passing nulls. When buildUrl gives an
     * empty string, the request is left unchanged. Otherwise the CDN URL is set together with a
     * convertor that parses the raw bytes with the request's own parseJce.
     */
    public void setupFallbackCdn(String pid, LiveDetailPageRequest request) {
        if (TextUtils.isEmpty(pid) || request == null) return;

        PidCdnFallbackConfig config = PidCdnFallbackConfig.from(ConfigManager.getInstance().getConfig("live_page_cdn_fallback_config"));
        if (!config.isSupported()) {
            request.setCdnJceAlterDataConvertor(null, null);
            return;
        }

        String cdnUrl = config.buildUrl(pid);
        if (TextUtils.isEmpty(cdnUrl)) return;

        TVCommonLog.i(logTag, "setupFallbackCdnRequest: pid: " + pid + ", cdnUrl: " + cdnUrl);

        request.setCdnJceAlterDataConvertor(cdnUrl, rawData -> request.parseJce(rawData));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        // A missing pid becomes an empty string, and setupFallbackCdn then returns early for it.
        String liveChannelId = args.getString("common_argument.pid", "");

        url = LiveDetailPageRequest.buildLiveUrl(liveChannelId, TvVideoUtils.getActionValueMapFromBundle(args, "common_argument.extra_data"), isAutoRefresh());
        TVCommonLog.i(logTag, "onAttach: mUrl = [" + url + "]");
        LiveDetailPageRequest request = new LiveDetailPageRequest(url);
        request.setBizSuffix("init");
        setupFallbackCdn(liveChannelId, request);
        // The request is sent last, so the suffix and the fallback are already in place.
        startRequest(request);
    }
}
