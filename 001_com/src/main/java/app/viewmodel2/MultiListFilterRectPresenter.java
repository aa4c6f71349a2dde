/*
 * Shows a DimensionOption as a filter chip whose width follows its title. The inherited
 * FilterRectBinding holds the option. bindData derives a display name, sizes the view from the
 * measured text and sets the title. getDtReportInfo falls back to the option's own report info.
 */
package app.viewmodel2;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.yjview.MultiListFilterRectItemComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.filter.FilterRectBinding;
import app.cardstyle.ColorPresenter;

public class MultiListFilterRectPresenter extends GenericBindingPresenter<DimensionOption, MultiListFilterRectItemComponent, FilterRectBinding<MultiListFilterRectItemComponent, DimensionOption>> {

    /**
     * Fixed width added to the measured title text.
     */
    private static final int TITLE_WIDTH = 64;

    /**
     * Title text is measured at size 28; a title measuring 100 gives a view width of 164.
     */
    private int measureWidth(String title) {
        int textWidth = DesignUIUtils.measureTextWidth(title, 28);
        return TITLE_WIDTH + textWidth;
    }

    /**
     * Null gives an empty name, and names under two characters or options whose value lacks "-1"
     * are shown as is. Otherwise the first two characters are replaced by the filterOptionPrefix
     * string, so a four-character name keeps only its last two characters after the prefix.
     */
    private String getDisplayName(DimensionOption option) {
        if (option == null) {
            return "";
        }
        if (TextUtils.isEmpty(option.name) || option.name.length() < 2) {
            return option.name;
        }
        if (TextUtils.isEmpty(option.value) || !option.value.contains("-1")) {
            return option.name;
        }

        String name = option.name.substring(2);
        return ApplicationConfig.getResources().getString(R.string.filterOptionPrefix) + name;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setFocusScaleEnabled(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
    }

    @Override
    protected Class<DimensionOption> getDataClass() {
        return DimensionOption.class;
    }

    @Override
    public MultiListFilterRectItemComponent createComponent() {
        return new MultiListFilterRectItemComponent();
    }

    @Override
    protected FilterRectBinding<MultiListFilterRectItemComponent, DimensionOption> createBinding() {
        return new FilterRectBinding<>();
    }

    @Override
    public ColorPresenter createCssData() {
        return new ColorPresenter();
    }


    // 筛选项的具体数据设置，比如是title一类的
    @Override
    protected boolean bindData(DimensionOption option) {
        super.bindData(option);
        String title = getDisplayName(option);
        // Height is fixed at 56; only the width varies with the title.
        setViewSize(measureWidth(title), 56);
        getComponent().setTitle(title);
        getComponent().requestLayout();

        return true;
    }

    /**
     * The superclass report info wins; the option's reportInfo is used only when the binding holds
     * data.
     */
    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo reportInfo = super.getDtReportInfo();
        if (reportInfo != null) {
            return reportInfo;
        }

        if (getBinding() != null && getBinding().getData() != null) {
            DimensionOption item = this.getData2();
            if (item == null) {
                return null;
            }
            return item.reportInfo;
        }
        return null;

    }
}
