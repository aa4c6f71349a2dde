package layout.items;

import app.adapter.RecyclerItemEventListener;

import com.tencent.qqlivetv.widget.RecyclerView;

/**
 * The listener of a list's item clicks and focus changes, under the name the player's menu lists
 * use; it is a RecyclerItemEventListener.
 */
public abstract class ItemEventListener extends RecyclerItemEventListener {

    /**
     * 当list item绑定了数据（列表的adapter在绑定后调用）
     */
    public void onBind(RecyclerView.ViewHolder item) {
    }
}
