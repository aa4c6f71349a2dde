package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.PayPanelPresenter;

/**
 * ClassName PayPanelBinding
 */
public abstract class PayPanelBinding extends ViewDataBinding {

    public final AutoConstraintLayout panelLayout;
    public final HiveView buttonOne;
    public final HiveView buttonTwo;
    public final HiveView buttonThree;
    public final HiveView buttonFour;
    public final HiveView buttonFive;
    public final HiveView buttonSix;
    public final HiveView buttonSeven;
    public final HiveView buttonEight;
    public final AutoLinearLayout bottomLayout;
    public final View dividerOne;
    public final TVLoadingView loadingView;
    public final View dividerTwo;
    public final TVCompatTextView titleText;
    public final View dividerThree;
    /**
     * The presenter is stored by the subclass setter and read when bindings run.
     */
    protected PayPanelPresenter presenter;

    /**
     * Constructor of PayPanelBinding .
     *
     * @param bindingComponent binding component
     * @param root root
     * @param localFieldCount localFieldCount
     * @param panelLayout panelLayout
     * @param buttonOne buttonOne
     * @param buttonTwo buttonTwo
     * @param buttonThree buttonThree
     * @param buttonFour buttonFour
     * @param buttonFive buttonFive
     * @param buttonSix buttonSix
     * @param buttonSeven buttonSeven
     * @param buttonEight buttonEight
     * @param bottomLayout bottomLayout
     * @param loadingView loadingView
     * @param titleText titleText
     * @param dividerOne dividerOne
     * @param dividerTwo dividerTwo
     * @param dividerThree dividerThree
     **/
    protected PayPanelBinding(Object bindingComponent, View root, int localFieldCount,
        AutoConstraintLayout panelLayout,
        HiveView buttonOne,
        HiveView buttonTwo,
        HiveView buttonThree,
        HiveView buttonFour,
        HiveView buttonFive,
        HiveView buttonSix,
        HiveView buttonSeven,
        HiveView buttonEight,
        AutoLinearLayout bottomLayout,
        TVLoadingView loadingView,
        TVCompatTextView titleText,
        View dividerOne,
        View dividerTwo,
        View dividerThree) {
        super(bindingComponent, root, localFieldCount);
        this.panelLayout = panelLayout;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.buttonThree = buttonThree;
        this.buttonFour = buttonFour;
        this.buttonFive = buttonFive;
        this.buttonSix = buttonSix;
        this.buttonSeven = buttonSeven;
        this.buttonEight = buttonEight;
        this.bottomLayout = bottomLayout;
        this.dividerOne = dividerOne;
        this.loadingView = loadingView;
        this.dividerTwo = dividerTwo;
        this.titleText = titleText;
        this.dividerThree = dividerThree;
    }

    /**
     * Subclasses store the presenter and request a rebind.
     */
    public abstract void setPresenter(PayPanelPresenter presenter);
}
