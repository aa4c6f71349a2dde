/*
 * Observable holder for one list item's display values: type, size, top margin and padding, title,
 * subtitle, rank, span, visibility, a DT report info and a selection flag. The setters only store
 * values and raise no change notification. selectedState is itself an ObservableBoolean, so
 * observers can watch the selection directly. Equality and hashing cover the layout and text
 * fields only, so two states that differ only in report info or selection compare equal.
 */
package app.viewstate;

import android.text.TextUtils;

import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

import java.util.Arrays;

public class ItemViewState extends androidx.databinding.BaseObservable {
    private int type;
    private int height;
    private int width;
    private int marginTop;
    private int paddingTop;
    private String title;
    private String subtitle;
    private int rank;
    private int span;
    private DTReportInfo reportInfo;
    private ObservableBoolean selectedState;
    /**
     * Starts hidden until setVisible(true) is called.
     */
    private boolean visible = false;

    public DTReportInfo getReportInfo() {
        return reportInfo;
    }

    public ObservableBoolean getSelectedState() {
        return selectedState;
    }

    public int getMarginTop() {
        return marginTop;
    }

    /**
     * TextUtils.equals treats two null strings as equal. Because getClass is compared, a subclass
     * instance never equals a base instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemViewState viewState = (ItemViewState) o;

        return type == viewState.type && width == viewState.width && height == viewState.height && marginTop == viewState.marginTop
                && TextUtils.equals(title, viewState.title) && TextUtils.equals(subtitle, viewState.subtitle)
                && rank == viewState.rank && span == viewState.span && paddingTop == viewState.paddingTop && visible == viewState.visible;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, so equal states get equal hashes. The ints
        // and the boolean are boxed into the array, and a null string hashes as 0.
        return Arrays.hashCode(new Object[] { type, width, height, marginTop, title, subtitle, rank, span, paddingTop, visible });
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSpan() {
        return span;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public String getTitle() {
        return this.title;
    }

    public int getType() {
        return this.type;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setReportInfo(DTReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public void setSelectedState(ObservableBoolean selectedState) {
        this.selectedState = selectedState;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSpan(int span) {
        this.span = span;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
