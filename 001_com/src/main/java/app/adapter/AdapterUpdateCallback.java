/*
 * Forwards each diff change callback one-to-one to a RecyclerView adapter's range notification, so
 * a diff result dispatched to this listener refreshes that adapter; positions, counts and payloads
 * pass through unchanged.
 */
package app.adapter;

import app.diff.CacheChangeListener;
import com.tencent.qqlivetv.widget.RecyclerView;

public final class AdapterUpdateCallback implements CacheChangeListener {

  /**
   * Receives every notification; a null adapter makes each callback throw NullPointerException.
   */
  private final RecyclerView.Adapter adapter;

  public AdapterUpdateCallback(RecyclerView.Adapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onInserted(int position, int count) {
    adapter.notifyItemRangeInserted(position, count);
  }

  @Override
  public void onRemoved(int position, int count) {
    adapter.notifyItemRangeRemoved(position, count);
  }

  @Override
  public void onChanged(int position, int count, Object payload) {
    adapter.notifyItemRangeChanged(position, count, payload);
  }

  @Override
  public void onMoved(int fromPosition, int toPosition) {
    adapter.notifyItemMoved(fromPosition, toPosition);
  }

}
