/*
 * Shows a single image loaded from a URL string through the Glide service. onCreateView inflates
 * the layout and keeps its image view. Each onUpdateUI makes that view visible and starts a load
 * of the given string into it, tied to this view model.
 */
package app.viewmodel2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.viewmodels.CssViewModel;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

public class UrlImageViewModel extends CssViewModel<String> {
    private TVCompatImageView imageView;
    @Override
    public void onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflating with a null parent means the XML root's layout params are not resolved against
        // a parent; the base class receives the view through onViewCreated.
        View view = inflater.inflate(ResourceIds2.layout_url_image, null);
        imageView = view.findViewById(R.id.image);

        onViewCreated(view);
    }

    @Override
    protected boolean onUpdateUI(String pgcViewInfo) {
        super.onUpdateUI(pgcViewInfo);
        // The view is made visible again before every new load is started.
        imageView.setVisibility(View.VISIBLE);
        GlideServiceHelper.getGlideService().with(this)
                .load(pgcViewInfo)
                .into(imageView);
        return true;
    }

}
