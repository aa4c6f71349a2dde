/*
 * Hands out the detail page's root layout, its content view and several data bindings. Each method
 * prefers an instance already prepared by the shared ViewCreator and falls back to building or
 * inflating one when the creator returns null. Every obtain method first calls registerPools,
 * which registers each layout and binding with the creator once per process, with a count of 1
 * each. createDetailLayout is both the fallback for obtainDetailLayout and the factory given to
 * the creator, so pooled and fresh layouts are set up the same way.
 */
package app.detail2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import creator.ViewCreator;
import app.databinding.ClippingGridBinding2;
import app.databinding.DetailStatusBarBinding;
import app.databinding.FirstFocusLayoutBinding;
import app.databinding.GridBinding;
import app.databinding.SolraNiaBinding;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.detail.view.DetailPageLayout;

public class DetailViewPool {

    /**
     * Static and process-wide, and read and written without synchronization.
     */
    private static boolean viewsRegistered = false;

    /**
     * Builds a full-size layout that is not focusable and does not clip its children or padding,
     * so content can draw outside its bounds. The fixed id lets the layout be found by id. Its
     * registerPools call returns at once once the flag is set.
     */
    private static DetailPageLayout createDetailLayout() {
        registerPools();
        Context context = ApplicationConfig.getAppContext();
        DetailPageLayout layout = new DetailPageLayout(context);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setClipToPadding(false);
        layout.setClipChildren(false);
        layout.setFocusable(false);
        layout.setFocusableInTouchMode(false);
        layout.setId(R.id.detailPageContainer);
        return layout;
    }

    public static View obtainContentView() {
        registerPools();
        Context context = ApplicationConfig.getAppContext();
        ViewCreator creator = ViewCreator.getInstance(context);
        // Null here means the creator had no prepared view for this layout.
        View view = creator.createView( ResourceIds2.detailContentLayout);
        if (view != null) return view;
        // Inflated against the creator's container without attaching, so layout params are
        // resolved for that parent.
        return LayoutInflater.from(context).inflate(
                 ResourceIds2.detailContentLayout,creator.getContainer(),false);
    }

    public static DetailPageLayout obtainDetailLayout() {
        registerPools();
        ViewCreator creator = ViewCreator.getInstance(ApplicationConfig.getAppContext());
        // When the pool is empty, the layout is built directly instead.
        DetailPageLayout layout = creator.createViewOfClass(DetailPageLayout.class);
        if (layout != null) return layout;
        return createDetailLayout();
    }

    public static DetailStatusBarBinding obtainRootBinding(
            LayoutInflater lif, ViewGroup container) {
        registerPools();
        ViewCreator creator = ViewCreator.getInstance(ApplicationConfig.getAppContext());
        // Falls back to the caller's inflater and container. obtainEpisodeBinding instead uses the
        // app context and the creator's container.
        DetailStatusBarBinding binding = (DetailStatusBarBinding)creator.createBinding(
                 ResourceIds2.detailStatusBarLayout);
        if (binding != null)
            return binding;
        return DetailStatusBarBinding.inflate(lif, container, false);
    }

    public static SolraNiaBinding obtainEpisodeBinding() {
        registerPools();
        Context context = ApplicationConfig.getAppContext();
        ViewCreator creator = ViewCreator.getInstance(context);
        SolraNiaBinding binding = (SolraNiaBinding)creator.createBinding(
                ResourceIds2.solraNiaLayout);
        if (binding != null)
            return binding;
        // No caller container is available here, so the creator's container serves as the parent
        // for layout params.
        return SolraNiaBinding.inflate(LayoutInflater.from(context), creator.getContainer(), false);
    }

    public static ClippingGridBinding2 obtainTabBinding(
            LayoutInflater lif, ViewGroup container) {
        registerPools();
        ViewCreator creator = ViewCreator.getInstance(ApplicationConfig.getAppContext());
        ClippingGridBinding2 binding = (ClippingGridBinding2)creator.createBinding(
                 ResourceIds2.clippingGridLayout);
        if (binding != null)
            return binding;
        return ClippingGridBinding2.inflate(lif, container, false);
    }

    public static FirstFocusLayoutBinding obtainListBinding(
            LayoutInflater lif, ViewGroup container) {
        registerPools();
        ViewCreator creator = ViewCreator.getInstance(ApplicationConfig.getAppContext());
        FirstFocusLayoutBinding binding = (FirstFocusLayoutBinding)creator.createBinding(
                 ResourceIds2.firstFocusLayout);
        if (binding != null)
            return binding;
        return FirstFocusLayoutBinding.inflate(lif, container, false);
    }

    public static GridBinding obtainGridBinding(
            LayoutInflater lif, ViewGroup container) {
        registerPools();
        ViewCreator creator = ViewCreator.getInstance(ApplicationConfig.getAppContext());
        GridBinding binding = (GridBinding)creator.createBinding(
                 ResourceIds2.gridLayout);
        if (binding != null)
            return binding;
        return GridBinding.inflate(lif, container, false);
    }

    /**
     * The flag is set before any registration, so a createDetailLayout call that reaches this
     * method during registration returns at once. Each entry asks the creator for one instance, by
     * layout id for bindings and by class for DetailPageLayout.
     */
    public static void registerPools() {
        if (viewsRegistered) return;
        viewsRegistered = true;
        ViewCreator creator = ViewCreator.getInstance(ApplicationConfig.getAppContext());
        creator.registerBinding( ResourceIds2.solraNiaLayout,1);
        // The lambda defers building until the creator asks for an instance.
        creator.registerCreator(DetailPageLayout.class,()->createDetailLayout(),null,1);
        creator.registerBinding( ResourceIds2.detailStatusBarLayout,1);
        creator.registerBinding( ResourceIds2.gridLayout,1);
        creator.registerBinding( ResourceIds2.clippingGridLayout,1);
        creator.registerBinding( ResourceIds2.firstFocusLayout,1);
        creator.registerBinding( ResourceIds2.detailExtraLayout,1);
        creator.registerBinding( ResourceIds2.detailSpareLayout,1);
        creator.registerBinding( ResourceIds2.detailReserveLayout,1);
    }
}
