/*
 * Presents a preview button with a title, an optional bubble, and normal and focused icons loaded
 * through Glide. bindData keeps the button and sets up element reporting on the root view from
 * report data built off that button. It then either hides the root view when there is nothing to
 * show, or fills the component and loads its icons.
 */
package app.viewmodel2;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.trialActQuery.PreViewButton;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.yjview.LogoTextWithBubbleComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.HashMap;
import java.util.Map;

public class PreViewButtonPresenter extends BaseComponentViewModel<PreViewButton, LogoTextWithBubbleComponent> {

    /**
     * Created once by createComponent and returned again on later calls.
     */
    private LogoTextWithBubbleComponent bubbleComponent;
    private PreViewButton button;
    private final String viewModelTag = "PreViewButtonViewModel_" + hashCode();

    private void loadFocusedIcon(String iconFocused) {
        if (TextUtils.isEmpty(iconFocused)) {
            getComponent().setFocusLogoDrawable(null);
        } else {
            // An empty URL clears the focused logo; otherwise the image is loaded into the
            // secondary icon node and handed to setFocusLogoDrawable.
            GlideServiceHelper.getGlideService().into(this, iconFocused, bubbleComponent.getSecondaryIcon(), getComponent()::setFocusLogoDrawable);
        }
    }

    private void loadIcon(String icon) {
        if (TextUtils.isEmpty(icon)) {
            getComponent().setLogoDrawable(null);
        } else {
            GlideServiceHelper.getGlideService().into(this, icon, getComponent().getPrimaryIcon(), getComponent()::setLogoDrawable);
        }
    }

    @Override
    protected Class<PreViewButton> getDataClass() {
        return PreViewButton.class;
    }

    @Override
    public LogoTextWithBubbleComponent createComponent() {
        if (bubbleComponent == null) {
            bubbleComponent = new LogoTextWithBubbleComponent();
        }
        return bubbleComponent;
    }

    @Override
    protected boolean bindData(PreViewButton data) {
        super.bindData(data);
        button = data;
        // button is set first because applyDataReport reads getDtReportInfo, which builds from it;
        // reporting is set up even when the button ends up hidden.
        applyDataReport();
        // The button is hidden when there is no view, no data, or empty text.
        if (getView() == null || data == null || TextUtils.isEmpty(data.text)) {
            setVisibility3(View.GONE);
            return true;
        }
        setVisibility3(View.VISIBLE);
        bubbleComponent.setTitleTexts(data.getText());
        // The bubble shows only when bubble text is present; otherwise it is hidden.
        if (!TextUtils.isEmpty(data.getBubble())) {
            bubbleComponent.setBubbleText(data.getBubble());
        } else {
            bubbleComponent.hideBubble();
        }
        loadIcon(data.getIcon());
        loadFocusedIcon(data.getIcon_focused());
        return true;
    }

    public void setFocused(boolean focused) {
        getComponent().setSelectedStyle(focused);
    }

    public void setVisibility3(int visibility) {
        if (getRootView() != null) {
            getRootView().setVisibility(visibility);
        }
    }

    /** Enables or disables the button's view (a disabled button takes no clicks). */
    public void setButtonEnabled(boolean enabled) {
        if (getRootView() != null) {
            getRootView().setEnabled(enabled);
        }
    }

    private void applyDataReport() {
        View itemRoot = getRootView();
        DTReportInfo reportInfo = getDtReportInfo();
        // Nothing is set up without a root view, report info or report data, and the element id is
        // registered only when eid is not empty.
        if (itemRoot == null || reportInfo == null || reportInfo.reportData == null) {
            return;
        }
        String eid = reportInfo.reportData.get("eid");
        if (!DatongReportHelper.isEmpty(eid)) {
            DatongReportHelper.initReportView(itemRoot);
            DatongReportHelper.setElementId(itemRoot, eid);
            DatongReportHelper.setReportData(itemRoot, reportInfo.reportData);
        }
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // Before a button is bound the base info is used; afterwards each call builds a new map
        // copying the button's report info, which stays empty when the button has none.
        if (button == null) {
            return super.getDtReportInfo();
        }
        DTReportInfo dtReportInfo = new DTReportInfo();
        Map<String, String> reportData = new HashMap<>();
        if (button.getDt_report_info() != null) {
            reportData.putAll(button.getDt_report_info());
        }
        dtReportInfo.reportData = reportData;
        return dtReportInfo;
    }
}
