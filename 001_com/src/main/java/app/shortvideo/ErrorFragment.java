/*
 * Shows a player error screen for a failed request. newInstance packs the error code, business
 * code, message and an optional extra bundle into the arguments, and onCreate turns them into
 * display data through TVErrorUtil. onViewCreated wires the retry and cancel buttons, and onResume
 * renders and shows the error view. onResume needs both errorData from onCreate and errorView from
 * onViewCreated, so it relies on that lifecycle order. Retry goes to the host activity when it
 * implements OnRetryListener, along with the extra bundle; cancel opens the feedback screen.
 */
package app.shortvideo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;

public class ErrorFragment extends ReportAndroidXFragment {

	/**
	 * Argument keys written by newInstance and read back in onCreate. Both sides must use the same
	 * keys.
	 */
	private static final String ARG_ERROR_CODE = "arg.err_code";
	private static final String ARG_BIZ_CODE = "arg.biz_code";
	private static final String ARG_ERROR_MSG = "arg.err_msg";
	private static final String ARG_EXTRA = "arg.extra";

	/**
	 * Extra bundle stored by newInstance, or null when none was given. It is passed as it is to
	 * the retry listener.
	 */
	private Bundle retryExtra;
	private PlayerErrorView errorView;
	private TVErrorUtil.TVErrorData errorData;

	public static ErrorFragment newInstance(int errCode, int bizCode, String errMsg) {
		return newInstance(errCode, bizCode, errMsg, null);
	}

	public static ErrorFragment newInstance(int errCode, int bizCode, String errMsg, Bundle extra) {
		ErrorFragment fragment = new ErrorFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_ERROR_CODE, errCode);
		bundle.putInt(ARG_BIZ_CODE, bizCode);
		bundle.putString(ARG_ERROR_MSG, errMsg);
		if (extra != null) {
			// The caller's bundle is copied into a new Bundle, so later changes to its top-level
			// entries don't alter the stored arguments.
			bundle.putBundle(ARG_EXTRA, new Bundle(extra));
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	private void onRetryClicked(View view) {
		EventCollector.getInstance().onViewClicked(view);
		FragmentActivity activity = getActivity();
		// If the host activity doesn't implement OnRetryListener, the click is only recorded and
		// nothing else happens.
		if (activity instanceof OnRetryListener) {
			((OnRetryListener) activity).onRetryButtonClicked(retryExtra);
		}
	}

	private void onCancelClicked(View view) {
		EventCollector.getInstance().onViewClicked(view);
		FeedBackUtils.gotoFeedBack(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Expects the arguments set by newInstance. A missing code falls back to 0, and a missing
		// message to an empty string.
		Bundle arguments = getArguments();

		int errCode = arguments.getInt(ARG_ERROR_CODE, 0);
		int bizCode = arguments.getInt(ARG_BIZ_CODE, 0);
		String errMsg = arguments.getString(ARG_ERROR_MSG, "");

		retryExtra = arguments.getBundle(ARG_EXTRA);

		// The error data is built once here and reused on every resume.
		errorData = TVErrorUtil.getCgiErrorData(FeedBackUtils.getFeedbackModel(), errCode, bizCode, errMsg, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds2.errorFragment, container, false);
		AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		errorView = (PlayerErrorView) view.findViewById(R.id.playerErrorView);
		// Both button callbacks record the click with the event collector before acting.
		errorView.setRetryButtonListener(this::onRetryClicked);
		errorView.setCancelButtonType(22);
		errorView.setCancelButtonListener(this::onCancelClicked);
	}

	@Override
	public void onResume() {
		super.onResume();
		Context context = getContext();
		// Every resume renders the error again from errorData before showing it. Coming back to
		// the fragment therefore shows the error again.
		PlayerUtil.showPlayerErrorView(context, errorView, errorData.errType, errorData.errCode, true);
		errorView.show();
	}

	/**
	 * Implemented by the host activity to receive retry clicks together with the extra bundle
	 * given to newInstance.
	 */
	public interface OnRetryListener {
		void onRetryButtonClicked(Bundle extra);
	}
}
