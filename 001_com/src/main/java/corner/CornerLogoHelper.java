package corner;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

import app.tagimage.ScaledImage;

/**
 * Shows a poster's corner logo in the container the layout keeps for it.
 */
public class CornerLogoHelper {

    /**
     * Replaces the container's content with one image of the logo's size and URL. Without a logo
     * or its URL the container is emptied and hidden.
     */
    public static void showLogo(FrameLayout container, ScaledImage logo) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        if (logo == null || TextUtils.isEmpty(logo.getUrl())) {
            container.setVisibility(View.GONE);
            return;
        }
        NetworkImageView view = new NetworkImageView(container.getContext());
        view.setFocusable(false);
        view.setImageUrl(logo.getUrl());
        container.addView(view, new FrameLayout.LayoutParams(logo.getWidth(), logo.getHeight()));
        container.setVisibility(View.VISIBLE);
    }
}
