/*
 * Adds title, source, report id and UI type state on top of focus handling, filled from
 * onSetupView with non-null defaults.
 */
package ui.hive;

import android.text.TextUtils;
import android.view.View;

import com.tencent.qqlivetv.uikit.UiType;

/**
 * 封装了对标题与数据来源的处理.
 * 子类需要在 {@link #onSetupView(String, UiType, String, String)} 方法中显示的调用一次父类的同名方法.
 * 否则标题和数据来源的元素无法正确初始化.
 */
@Deprecated
public abstract class BaseCardPresenter<T> extends FocusableCardPresenter<T> {

    private String title = "";
    private String source = "";
    private String reportId = "";
    private UiType uiType = UiType.UI_NORMAL;

    @Override
    public void attachView(View v) {
        super.attachView(v);
    }

    @Override
    public void onSetupView(String source, UiType uiType, String title, String reportId) {
        super.onSetupView(source, uiType, title, reportId);
        // A null source or uiType falls back to "" or UI_NORMAL, while an empty title or reportId
        // keeps the previous value instead of clearing it.
        this.source = source == null? "" : source;
        this.uiType = uiType == null ? UiType.UI_NORMAL : uiType;
        if(!TextUtils.isEmpty(title))
            this.title = title;
        if(!TextUtils.isEmpty(reportId))
            this.reportId = reportId;
    }
}
