/*
 * Shows a full-screen player error for codes passed in at creation. createInstance stores the
 * error code, business code and message in the arguments bundle. onCreate turns them into
 * TVErrorData through TVErrorUtil. onViewCreated wires retry, which is forwarded to the host
 * activity, and cancel, which opens feedback. onResume renders the stored error into the view and
 * shows it.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.R;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.model.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;

public class ErrorFragment extends Fragment {
    public static final String TAG = "ErrorFragment";

    private static final String ARG_ERROR_CODE = "arg.err_code";
    private static final String ARG_BIZ_CODE = "arg.biz_code";
    private static final String ARG_ERROR_MESSAGE = "arg.err_msg";
    private PlayerErrorView mErrorView;
    private TVErrorUtil.TVErrorData mTVErrorData;

    /**
     * Values go into the arguments bundle rather than fields, so the system restores them when it
     * recreates the fragment.
     */
    public static ErrorFragment createInstance(int errcode, int bizCode, String msg) {
        ErrorFragment fragment = new ErrorFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ERROR_CODE, errcode);
        args.putInt(ARG_BIZ_CODE, bizCode);
        args.putString(ARG_ERROR_MESSAGE, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing key falls back to 0 codes and an empty message.
        int errCode = bundle.getInt(ARG_ERROR_CODE, 0);
        int bizCode = bundle.getInt(ARG_BIZ_CODE, 0);
        String msg = bundle.getString(ARG_ERROR_MESSAGE, "");
        // The stored codes are combined with a fixed first argument into the data that onResume
        // displays.
        mTVErrorData = TVErrorUtil.getCgiErrorData(2310,
                errCode, bizCode, msg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frag_error, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mErrorView = (PlayerErrorView) view.findViewById(R.id.error_view);
        mErrorView.setRetryButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // Retry does nothing unless the host activity implements
                // OnRetryButtonClickedListener.
                if (activity instanceof OnRetryButtonClickedListener) {
                    ((OnRetryButtonClickedListener)activity).onRetryButtonClicked();
                }
            }
        });
        mErrorView.setCancelButtonType(22);
        mErrorView.setCancelButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackUtils.gotoFeedBack(getActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the error is rendered again each time the fragment returns to
        // the foreground.
        PlayerUtil.showPlayerErrorView(getContext(), mErrorView, mTVErrorData.errType,
                mTVErrorData.errCode, true);

        mErrorView.show();
    }

    /**
     * Host activities implement this to handle the retry button.
     */
    public interface OnRetryButtonClickedListener {
        void onRetryButtonClicked();
    }
}
