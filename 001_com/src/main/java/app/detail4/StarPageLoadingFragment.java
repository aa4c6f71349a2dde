/*
 * Loading placeholder for the star detail page; on attach it builds the URL from the extra-data
 * arguments and starts the request. The first reply switches the parent DetailPage to content or
 * to an error. If the arguments lack a name_id, it is taken from the response's control info, and
 * a response without one is turned into a local error. Each payload goes to DetailStarViewModel
 * with the URL and hasMore, and the end of the request removes the placeholder.
 */
package app.detail4;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailPageContent;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail.StarDetailPageRequest;

import app.detail2.DetailStarViewModel;

/*
  明星详情页，请求接口时展示的占位 fragment
 */
public class StarPageLoadingFragment extends DetailLoadingFragment<StarDetailPageContent> {

    private String url = null;
    /**
     * Set once the parent has been switched to content or to an error, so that happens only once.
     */
    private boolean hasReportedContent = false;

    private DetailStarViewModel viewModel = null;

    public static StarPageLoadingFragment newInstance(Bundle args) {
        StarPageLoadingFragment fragment = new StarPageLoadingFragment();
        Bundle bundle = new Bundle(args);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRequestFailed(TVRespErrorData error) {
        // 仅仅处理第一次返回
        if (hasReportedContent) return;
        Fragment parent = getParentFragment();
        if (!(parent instanceof DetailPage)) return;
        ((DetailPage) parent).showErrorPage(error);
        hasReportedContent = true;
    }

    @Override
    protected void onRequestEnd() {
        removeSelf2();
    }

    @Override
    DetailStarViewModel getPageViewModel() {
        if (viewModel == null) viewModel = getViewModel(DetailStarViewModel.class);
        return viewModel;
    }

    @Override
    protected void onContentReceived(StarDetailPageContent data, boolean hasMore) {
        Fragment parent = getParentFragment();
        if (!(parent instanceof DetailPage)) return;

        if (!hasReportedContent) {
            Bundle arguments = getArguments();
            // Example: with no name_id in the arguments and a control info name_id of "x", "x" is
            // stored in the arguments before showContent receives them. If no name_id can be
            // found, an error with fixed codes goes through onRequestFailed, and the return skips
            // the view model.
            if (TextUtils.isEmpty(arguments.getString("common_argument.name_id"))) {
                String nameId = (data.controlInfo != null) ? data.controlInfo.name_id : "";
                if (!TextUtils.isEmpty(nameId)) {
                    arguments.putString("common_argument.name_id", nameId);
                }
                if(TextUtils.isEmpty(nameId)) {
                    TVCommonLog.e("DetailStarPageLoadingFragment", "onReceivedContent nameId is empty");
                    TVRespErrorData errorData = new TVRespErrorData();
                    errorData.errMsg = "starName参数错误";
                    errorData.errCode = 2185;
                    errorData.bizCode = 3;
                    onRequestFailed(errorData);
                    return;
                }
            }
            ((DetailPage) parent).showContent(arguments, true);
            hasReportedContent = true;
        }

        DetailStarViewModel viewModel = getPageViewModel();
        if (viewModel != null) {
            // hasMore is passed on so the view model can tell whether more pages will follow.
            viewModel.deliverData(data, url, hasMore);
        } else {
            TVCommonLog.w("DetailStarPageLoadingFragment", "onReceivedContent: fail to find view model");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();

        url = StarDetailPageRequest.buildStarUrl(TvVideoUtils.getActionValueMapFromBundle(args, "common_argument.extra_data"));
        TVCommonLog.i("DetailStarPageLoadingFragment", "onAttach: mUrl = [" + url + "]");
        // Sends the request right away on attach; it is issued only once per fragment.
        startRequest(new StarDetailPageRequest(url));
    }
}
