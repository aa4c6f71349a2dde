/*
 * Declares the abstract data-binding base for a two-panel push-message layout. It holds public
 * final references to thirteen views, which a subclass constructor passes in after mapping the
 * layout, plus the PushMsgViewModel that the subclass's bindings read. ButtonPanelBinding, the
 * concrete subclass, stores that model in setViewModel and then schedules a rebind that copies its
 * observable values into these views.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.msg.lib.mvvm.widget.VerticalBoundAbleGridView;
import com.lanvenex.msg.lib.page.CustomRecyclerView;
import com.tencent.qqlivetv.uikit.widget.TVCompatButton;
import com.tencent.qqlivetv.widget.TVTextView;

import pushmsg.PushMsgViewModel;

public abstract class BaseLayoutBinding extends ViewDataBinding {

    // ===================== View 引用 =====================
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final RelativeLayout titleContainer;
    public final RelativeLayout subtitleContainer;
    public final TVTextView titleText;
    public final RelativeLayout extraContainer;
    public final CustomRecyclerView recyclerView;
    public final VerticalBoundAbleGridView gridView;
    public final LinearLayout footerContainer;
    public final TVCompatButton playButton;
    public final TVTextView descriptionText;
    public final TVCompatButton favoriteButton;
    public final LinearLayout bottomContainer;

    // ===================== ViewModel =====================
    protected PushMsgViewModel viewModel;

    // ===================== 构造函数 =====================
    protected BaseLayoutBinding(Object bindingComponent, View root, int localFieldCount,
                                LinearLayout leftPanel, LinearLayout rightPanel,
                                RelativeLayout titleContainer, RelativeLayout subtitleContainer,
                                TVTextView titleText, RelativeLayout extraContainer,
                                CustomRecyclerView recyclerView, VerticalBoundAbleGridView gridView,
                                LinearLayout footerContainer, TVCompatButton playButton,
                                TVTextView descriptionText, TVCompatButton favoriteButton,
                                LinearLayout bottomContainer) {
        // The superclass keeps the binding component, the root view and localFieldCount.
        // localFieldCount is the number of observable slots a subclass may fill through
        // updateRegistration; ButtonPanelBinding passes 6.
        super(bindingComponent, root, localFieldCount);
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.titleContainer = titleContainer;
        this.subtitleContainer = subtitleContainer;
        this.titleText = titleText;
        this.extraContainer = extraContainer;
        this.recyclerView = recyclerView;
        this.gridView = gridView;
        this.footerContainer = footerContainer;
        this.playButton = playButton;
        this.descriptionText = descriptionText;
        this.favoriteButton = favoriteButton;
        this.bottomContainer = bottomContainer;
    }

    /**
     * Implementations store the model and request a rebind. In ButtonPanelBinding a null model
     * leaves the text empty, hides every view it manages and clears both button listeners.
     */
    public abstract void setViewModel(PushMsgViewModel viewModel);

}
