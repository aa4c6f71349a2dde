// Stand-in for the reporting SDK's ReportAndroidXDialogFragment: the androidx DialogFragment that the SDK would follow for page events; here a plain DialogFragment.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import androidx.fragment.app.DialogFragment;

public class ReportAndroidXDialogFragment extends DialogFragment {
}
