/*
 * Holds one view component and one data object with plain accessors and no logic linking the two.
 */
package app.ui.holder;

/**
 * TVComponent和某个Data 之间的绑定逻辑 <br />
 *
 */
public class ComponentDataBinder<Component, Data> {

    //数据对象
    private Data data;
    //视图对象
    protected Component component;

    public Data getData() {
        return data;
    }

    public Component getComponent() {
        return component;
    }

    public void setData(Data mData) {
        this.data = mData;
    }

    public void setComponent(Component component) {
        this.component = component;
    }


}
