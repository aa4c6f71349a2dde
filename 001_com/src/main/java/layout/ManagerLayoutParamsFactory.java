/*
 * Adapts a RecyclerView.LayoutManager to LayoutParamsFactory by forwarding each call to that
 * manager.
 */
package layout;

import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.RecyclerView;

public class ManagerLayoutParamsFactory implements LayoutParamsFactory {
    private final RecyclerView.LayoutManager manager;

    public ManagerLayoutParamsFactory(RecyclerView.LayoutManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams ll) {
        // Params of any other class are rejected before the manager is asked, so the cast cannot
        // fail.
        return ll instanceof RecyclerView.LayoutParams && manager.checkLayoutParams((RecyclerView.LayoutParams) ll);
    }

    @Override
    public ViewGroup.LayoutParams convertLayoutParams(ViewGroup.LayoutParams ll) {
        return manager.generateLayoutParams(ll);
    }

    @Override
    public ViewGroup.LayoutParams createDefaultLayoutParams() {
        return manager.generateDefaultLayoutParams();
    }
}
