/*
 * Tracks a set of view holders and reports the lowest and highest layout position among them as
 * width and height. Every method is synchronized on the instance, so adds, removes and reads from
 * different threads do not interleave.
 */
package app.tracking;

import app.preload.DimensionProvider;

import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

public class ViewHolderRangeTracker implements DimensionProvider {
    private ArrayList<RecyclerView.ViewHolder> holders = new ArrayList<>();

    // Smallest layout position among tracked holders, or -1 when none are tracked.
    @Override
    public synchronized int getWidth() {
        // For example, holders at positions 4, 9 and 7 give a width of 4 and a height of 9.
        int min = Integer.MAX_VALUE;
        Iterator<RecyclerView.ViewHolder> it = this.holders.iterator();
        while (it.hasNext()) {
            min = Math.min(min, it.next().getLayoutPosition());
        }
        return min == Integer.MAX_VALUE ? -1 : min;
    }

    // Largest layout position among tracked holders, or -1 when none are tracked.
    @Override
    public synchronized int getHeight() {
        int max = -1;
        Iterator<RecyclerView.ViewHolder> it = this.holders.iterator();
        while (it.hasNext()) {
            max = Math.max(max, it.next().getLayoutPosition());
        }
        return max;
    }

    public synchronized void addHolder(RecyclerView.ViewHolder viewHolder) {
        // Duplicates are skipped, so a single remove call fully untracks a holder.
        if (!this.holders.contains(viewHolder)) {
            this.holders.add(viewHolder);
        }
    }

    public synchronized void removeHolder(RecyclerView.ViewHolder viewHolder) {
        this.holders.remove(viewHolder);
    }
}
