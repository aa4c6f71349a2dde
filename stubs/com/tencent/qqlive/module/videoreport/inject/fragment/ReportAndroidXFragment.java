// Stand-in for the reporting SDK's ReportAndroidXFragment: the androidx Fragment that the SDK would follow for page events; here a plain Fragment.
package com.tencent.qqlive.module.videoreport.inject.fragment;

import androidx.fragment.app.Fragment;

public class ReportAndroidXFragment extends Fragment {
}
