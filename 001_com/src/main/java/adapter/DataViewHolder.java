/*
 * Page holder that keeps its bound item for describe and offers empty lifecycle hooks for
 * subclasses to override; BaseDataAdapter calls setData and then onBind.
 */
package adapter;

import com.lanvenex.video.widget.multi.PageHolder;

public class DataViewHolder<Data> extends PageHolder {
    private Data data;

    @Override
    protected String describe() {
        return super.describe() + ",data:" + data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void onRecycle() {
    }

    public void onBind(Data data) {
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

}
