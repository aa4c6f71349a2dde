/*
 * Turns a list of PayItemInfo entries into focusable item views, each built by a PayItemPresenter
 * at a fixed 770 by 372 size. Key events go from each item view straight to the key listener that
 * was set before the view was created. Presenter state changes go through an internal listener to
 * the outside click listener.
 */
package pay.panel;

import android.view.View;
import android.view.ViewGroup;

import app.player.presenter.PayStateListener;
import app.ui.BaseItemAdapter;

import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemInfo;

import java.util.List;

import pay.panel.ui.PayItemPresenter;

public class PayItemAdapter extends BaseItemAdapter<PayItemInfo> {
    private List<PayItemInfo> items;
    private View.OnKeyListener keyListener;
    private PayStateListener clickListener;

    @Override
    public void onBindViewHolder(ComponentViewHolder baseHolder, int position, List<Object> payloads) {
        super.onBindViewHolder(baseHolder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the list can be set after the adapter is attached.
        return items == null ? 0 : items.size();
    }

    @Override
    public PayItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position, PayItemInfo item) {
        // Ids come from the item's hashCode, with -1 for a null item, so items with equal hashes
        // share an id.
        return (long) (item == null ? -1 : item.hashCode());
    }

    public void dispatchItemClick(int position) {
        if (clickListener != null) {
            clickListener.onStateChanged(position);
        }
    }

    /**
     * Every presenter this adapter creates shares this one listener, and it reads clickListener at
     * call time, so setClickListener also reaches views already built.
     */
    private final PayStateListener internalClickListener = new PayStateListener() {
        @Override
        public void onStateChanged(int position) {
            dispatchItemClick(position);
        }
    };

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        PayItemPresenter presenter = new PayItemPresenter();
        presenter.createView(viewGroup);
        presenter.getRootView().setFocusable(true);
        presenter.getRootView().setFocusableInTouchMode(true);
        // The key listener is read only here, so setKeyListener has to be called before holders
        // are created to reach their views.
        presenter.getRootView().setOnKeyListener(keyListener);
        presenter.setPayStateListener(internalClickListener);
        presenter.setViewSize(770, 372);

        return new ComponentViewHolder(presenter);
    }

    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setItems(List<PayItemInfo> items) {
        this.items = items;
    }

    public void setClickListener(PayStateListener clickListener) {
        this.clickListener = clickListener;
    }
}
