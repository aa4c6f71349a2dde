package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvenex.video.widget.EdgeBackground;

import java.util.Map;

/**
 * Keeps the channel groups of the left menu apart: the first row of a group gets a gap above it
 * and the last row a gap below it, so the backgrounds the menu list draws behind each group do
 * not touch. The map is the one the fragment keeps updating in place, so the gaps follow the
 * groups' current positions.
 */
public class ChannelGroupDecoration extends RecyclerView.ItemDecoration {

    private final int gap;
    private final Map<String, EdgeBackground> groups;

    public ChannelGroupDecoration(int gap, Map<String, EdgeBackground> groups) {
        this.gap = gap;
        this.groups = groups;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (groups == null || groups.isEmpty()) {
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        for (EdgeBackground group : groups.values()) {
            if (group == null) {
                continue;
            }
            // The first row of the list needs no gap above it.
            if (position == group.startPosition && position > 0) {
                outRect.top = gap;
            }
            if (position == group.endPosition) {
                outRect.bottom = gap;
            }
        }
    }
}
