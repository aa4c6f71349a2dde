/*
 * Fragment that only inflates the placeholder layout and registers the view with the report
 * collector. It has no state or arguments, so newInstance just constructs it.
 */
package app.shortvideo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;

public class PlaceholderFragment extends ReportAndroidXFragment {

	public static PlaceholderFragment newInstance() {
		return new PlaceholderFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated without attaching to the container, because the fragment manager
		// adds the returned view itself.
		View view = inflater.inflate(ResourceIds2.placeholderFragment, container, false);
		AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
		return view;
	}
}
