/*
 * Gson-mapped list of function items for one vid.
 */
package feature.video;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoFuncList {
    @SerializedName("vid")
    public String vid;
    @SerializedName("func_items")
    public ArrayList<FuncItem> funcItems;

    public boolean isEmpty() {
        // Example: vid "a" with an empty list counts as empty, and so does any list when vid is
        // empty.
        return TextUtils.isEmpty(vid) || (funcItems == null || funcItems.isEmpty());
    }

}
