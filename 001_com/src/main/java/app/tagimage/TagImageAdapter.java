/*
 * Supplies up to three scaled images as NetworkImageView items for a horizontal list, each sized
 * from its ScaledImage.
 */
package app.tagimage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.widget.SimpleHorizentalListView;

import java.util.List;

public class TagImageAdapter implements SimpleHorizentalListView.ItemAdapter{

    private Context context;
    private List<ScaledImage> items;
    private final int maxCount = 3;

    public TagImageAdapter(Context context,List<ScaledImage> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if(items != null){
            // Caps the count at maxCount, so five items show as 3, and an empty or null list gives
            // 0.
            return items.size() < maxCount ? items.size() : maxCount;
        }
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ScaledImage scaledImage = items.get(position);
        NetworkImageView view = null;
        // A recycled view is reused only if it is a NetworkImageView; any other non-null view
        // leaves view null, and null is returned.
        if(contentView == null){
            view = new NetworkImageView(context);
        }else if(contentView instanceof NetworkImageView){
            view = (NetworkImageView) contentView;
        }
        if(view != null){
            view.setVisibility(View.VISIBLE);
            view.setImageUrl(scaledImage.getUrl());
            view.setLayoutParams(new LinearLayout.LayoutParams(scaledImage.getWidth(),scaledImage.getHeight()));
            // The right padding from tag_image_spacing spaces neighbouring images apart.
            view.setPadding(0,0,(int)(context.getResources().getDimension(R.dimen.tag_image_spacing)),0);
            view.setFocusable(false);
        }
        return view;
    }
}
