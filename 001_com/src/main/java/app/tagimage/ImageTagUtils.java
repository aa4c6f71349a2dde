/*
 * Parses JSON arrays of tag images and scaled images into lists and attaches tag images to a
 * FrameLayout. Both parsers return null, not an empty list, when hasNonNullItems finds nothing.
 * Each entry goes through its own parseJson with the column type, which may resize the image and
 * rewrite its URL. addTagViews then turns TagImage objects into NetworkImageView children placed
 * by tag type.
 */
package app.tagimage;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.percent.PercentFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageTagUtils {


    /**
     * Sets bit 1 of i for every non-null entry, so [null, {}] gives true, and null, [] or [null]
     * give false.
     */
    public static boolean hasNonNullItems(JSONArray list){
        int i = 0;
        if(list != null){
            for(int j = 0;j < list.length();j++){
                i |= (list.isNull(j) ? 0 : 1);
            }
        }
        return (i & 1) != 0;
    }

    /**
     * The single & operators run all three checks. The object must hold a key literally named
     * square_imgtag, whatever key is passed, and the value under key must be non-empty and not the
     * text null.
     */
    public static boolean hasValidValue(JSONObject square_imgtag,String key){
        return square_imgtag != null && !TextUtils.isEmpty(key) &&
                (square_imgtag.has("square_imgtag") &
                        !(TextUtils.isEmpty(square_imgtag.optString(key))) &
                        (!TextUtils.equals("null",square_imgtag.optString(key))));
    }

    public static void addTagViews(FrameLayout targetView, List<TagImage> tagImages){
        if(targetView!=null && tagImages!=null && tagImages.size() > 0){
            NetworkImageView view;
            for (int i = 0; i < tagImages.size(); i++) {
                TagImage tagImage = tagImages.get(i);
                view = new NetworkImageView(targetView.getContext());
                FrameLayout.LayoutParams lp = new PercentFrameLayout.LayoutParams(tagImage.getWidth(),tagImage.getHeight());
                // Tag types 0 to 3 pick top-left, top-right, bottom-left and bottom-right; any
                // other type skips the tag without adding its view.
                switch (tagImage.getTagType()){
                    case 0:
                        lp.gravity = Gravity.TOP | Gravity.LEFT;
                        break;
                    case 1:
                        lp.gravity = Gravity.TOP | Gravity.RIGHT;
                        break;
                    case 2:
                        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        break;
                    case 3:
                        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        break;
                    default:
                        continue;
                }
                view.setImageUrl(tagImage.getImageUrl());
                view.setLayoutParams(lp);
                // Not focusable, so focus navigation passes over the tag images.
                view.setFocusable(false);
                view.setVisibility(View.VISIBLE);
                targetView.addView(view);
            }
        }
    }

    public static List<TagImage> parseTagInfos(JSONArray tagInfoJsonArray,int columnType) throws JSONException {
        List<TagImage> result = null;
        if(!ImageTagUtils.hasNonNullItems(tagInfoJsonArray)){
            return result;
        }
        result = new ArrayList<>();
        for(int i = 0;i < tagInfoJsonArray.length();i++){
            // getJSONObject throws JSONException for a null or non-object entry, so one non-null
            // entry is enough to pass the guard, but every entry must still be an object.
            JSONObject item = tagInfoJsonArray.getJSONObject(i);
            TagImage tagImage = new TagImage();
            // Entries whose param is empty come back false and are left out.
            if(tagImage.parseJson(item,columnType)){
                result.add(tagImage);
            }
        }
        return result;
    }

    private static boolean disabled = true;

    public static List<ScaledImage> parseScaledImages(JSONArray imagesScaledArray, int columnType) throws JSONException {
        List<ScaledImage> result = null;
        // While disabled is true, this returns null before reading the array.
        if(!ImageTagUtils.hasNonNullItems(imagesScaledArray) || disabled){
            return result;
        }
        result = new ArrayList<>();
        for(int i = 0; i < imagesScaledArray.length(); i++){
            JSONObject item = imagesScaledArray.getJSONObject(i);
            ScaledImage img = new ScaledImage();
            if(img.parseJson(item,columnType)){
                result.add(img);
            }
        }
        return result;
    }
}
