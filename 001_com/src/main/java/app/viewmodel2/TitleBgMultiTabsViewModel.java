/*
 * Title view model for a multi-tab header whose component is a TitleBgMultiTabsIndexComponent,
 * with setters for background colour, gradient bounds, subtitle, expanded state, bold text and
 * content visibility. Most setters check the component type first and do nothing when it does not
 * match. setDimensionText joins the dimension options into one subtitle string. As in the other
 * title models, the root view carries a title_bg_tag of 0 between onStart and onStop.
 */
package app.viewmodel2;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.tencent.qqlivetv.arch.component.TitleBgMultiTabsIndexComponent;
import com.tencent.qqlivetv.arch.component.TitleComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import jq.ColorParser;

import java.util.List;

/**
 * 多标题背景的UI组件， based on TitleViewModel
 */
public class TitleBgMultiTabsViewModel extends TitleViewModel {
    /**
     * A value above zero replaces any width passed to setViewSize; at the default of 0, widths
     * pass through unchanged.
     */
    private int forcedWidth = 0;

    /**
     * Returns report type 1 for every instance.
     */
    public int getEventReportType() {
        return 1;
    }

    /**
     * 更新标题背景的颜色
     */
    public void applyBackgroundColor(BackgroundColor backgroundColor) {
        var component = getComponent();
        if (component instanceof TitleBgMultiTabsIndexComponent) {
            ((TitleBgMultiTabsIndexComponent) component).setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void setViewSize(int width,
                            int height) {
        // Example: with forcedWidth 300, setViewSize(500, 80) reaches the base as (300, 80); the
        // height is never changed.
        if(forcedWidth>0){
            width = forcedWidth ;
        }
        super.setViewSize(width, height);
    }

    @Override
    public TitleComponent createComponent() {
         return new TitleBgMultiTabsIndexComponent();
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
        ColorParser.setViewTag(getRootView(), R.id.title_bg_tag, 0);
    }

    /**
     * 设置渐变rect
     */
    public void setTitleBounds(int left, int top, int right, int bottom) {
        // The gradient rect reaches only the multi-tabs component; with any other component type
        // the call does nothing.
        if (getComponent() instanceof TitleBgMultiTabsIndexComponent) {
            ((TitleBgMultiTabsIndexComponent) getComponent()).setGradientRect(left, top, right, bottom);
        }
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
        ColorParser.setViewTag(getRootView(), R.id.title_bg_tag, null);
    }

    public void setTitleSize(int color) {
        getComponent().setTitleColor(color);
    }

    public void setTitleMaxWidth(int width) {
        getComponent().setTitleSize(width);
    }

    /**
     * Same as setDimensionText with showDefault false, so every option is shown.
     */
    public void setDimensionOptions(List<DimensionOption> list) {
        setDimensionText(list, false);
    }

    public void setDimensionText(List<DimensionOption> list, boolean showDefault) {
        if (getComponent() instanceof TitleBgMultiTabsIndexComponent) {
            // A null or empty list clears the subtitle instead of setting an empty string.
            if (list == null || list.isEmpty()) {
                ((TitleBgMultiTabsIndexComponent) getComponent()).setSubTitle(null);
                return;
            }
            StringBuilder sb = new StringBuilder();
            // With showDefault set, the option at index 0 is skipped; with a single option the
            // subtitle then becomes an empty string.
            int startIndex = showDefault ? 1 : 0;
            // Puts " · " before every shown option except the first. Example: options A and B,
            // where B has date D and showDefault is false, give "A · D B".
            for (int i = startIndex; i < list.size(); i++) {
                DimensionOption item = list.get(i);

                // 从第一个展示的索引开始的不用添加分隔符
                if ((showDefault && i != startIndex) || (!showDefault && (i != startIndex))) {
                    sb.append(" · ");
                }

                // A non-empty date goes before the name, followed by one space.
                if (!TextUtils.isEmpty(item.date)) {
                    sb.append(item.date);
                    sb.append(" ");
                }
                sb.append(item.name);
            }

            ((TitleBgMultiTabsIndexComponent) getComponent()).setSubTitle(sb.toString());
        }
    }

    /**
     * 是否显示标题卡
     */
    public void setTitleCardVisible(boolean isVisible) {
        if (getComponent() instanceof TitleBgMultiTabsIndexComponent) {
            ((TitleBgMultiTabsIndexComponent) getComponent()).setExpanded(isVisible);
            if (!isVisible) {
                // 隐藏标题时，不用显示次标题
                ((TitleBgMultiTabsIndexComponent) getComponent()).setSubTitle(null);
            }
        }
    }

    /**
     * 设置当前tab标题是否加粗
     */
    public void setTitleBold(boolean boldSelected) {
        if (getComponent() instanceof TitleBgMultiTabsIndexComponent) {
            // Besides the component, the bold flag is also written into the bound data object when
            // one exists.
            if (getBinding() != null && getBinding().getData() != null) {
                getBinding().getData().bold = boldSelected;
            }
            getComponent().setTitleBold(boldSelected);
        }
    }

    public void setTitleShadow(boolean show) {
        if (getComponent() instanceof TitleBgMultiTabsIndexComponent) {
            ((TitleBgMultiTabsIndexComponent) getComponent()).setContentVisible(show);
        }
    }

    public void setTitleSubText(String subText) {
        getComponent().setTitleText(subText);
    }

}
