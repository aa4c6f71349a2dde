/*
 * Describes one page state through a type code chosen by the static creators: 1 for data, 2 for
 * error, 3 for empty. Only createData supplies a view, position, title and items; the others use
 * position 0, an empty title and null items. The view is held through a WeakReference, so this
 * state does not keep it alive.
 */
package app.follow.event;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class PageState {

    public final int type;
    public final List<ItemInfo> items;
    public final int position;
    public final String title;
    public final WeakReference<View> view;

    private PageState(int type, View view, int position, String title, List<ItemInfo> items) {
        this.type = type;
        this.position = position;
        // A null view leaves the field itself null, so readers must check view before calling
        // get().
        this.view = view == null ? null : new WeakReference<>(view);
        this.title = title;
        this.items = items;
    }

    public static PageState createEmpty() {
        return new PageState( 3, null, 0, "", null);
    }

    public static PageState createError() {
        return new PageState( 2, null, 0, "", null);
    }

    public static PageState createData(View view, int position, String title, List<ItemInfo> items) {
        return new PageState( 1, view, position, title, items );
    }

}
