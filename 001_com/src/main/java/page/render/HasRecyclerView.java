/*
 * Exposes the ItemRecyclerView whose bound children the page-load check inspects.
 */
package page.render;

import com.lanvenex.video.widget.component.ItemRecyclerView;

public interface HasRecyclerView {
    ItemRecyclerView getRecyclerView();
}
