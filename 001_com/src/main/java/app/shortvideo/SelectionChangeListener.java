/*
 * Turns grid child-selection callbacks into position-change notifications with the previous and
 * the new position. Subclasses implement onSelectionChanged, or override onPositionChanged to also
 * receive the view holder. Both callbacks share lastPosition, so a position reported by either one
 * fires only once.
 */
package app.shortvideo;

import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;

public abstract class SelectionChangeListener extends OnChildSelectedListener {

	/**
	 * Stays -1 until the first selection, so the first change reports before = -1. Example:
	 * selecting 3 calls (-1, 3), and selecting 5 next calls (3, 5).
	 */
	private int lastPosition = -1;

	@Override
	public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
		super.onChildViewHolderSelected(parent, child, position, subposition);
		// A negative position leaves lastPosition unchanged and notifies nothing.
		if (position < 0) {
			return;
		}
		if (position != lastPosition) {
			onPositionChanged(lastPosition, position, child);
			lastPosition = position;
		}
	}

	@Override
	public void onChildViewHolderSelectedAndPositioned(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
		super.onChildViewHolderSelectedAndPositioned(parent, child, position, subposition);
		// The positioned report also updates lastPosition. Repeated events for the same position
		// fire once.
		if (position != lastPosition) {
			onPositionChanged(lastPosition, position, child);
			lastPosition = position;
		}
	}

	public abstract void onSelectionChanged(int before, int after);

	public void onPositionChanged(int before, int after, RecyclerView.ViewHolder child) {
		onSelectionChanged(before, after);
	}
}
