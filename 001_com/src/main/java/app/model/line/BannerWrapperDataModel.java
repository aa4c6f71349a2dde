/*
 * Wraps a banner line keyed by an app id string and lets WrapperDataModel build the child once
 * attached: an ItemListModel normally, or a StarDetailLineModel when the root is a
 * UnitListPresenter.
 */
package app.model.line;

import app.data.DataNode;

/**
 * 模型节点类
 * 当有对应事件触发的时候，该节点会被调用对应的方法<br/>
 * <h3>关键名词</h3>
 * 1、model: 模型，节点在树中的对应的方位。<br/>
 * 2、event: 事件，当前节点可处理的事件。<br/>
 */
public class BannerWrapperDataModel extends WrapperDataModel<String> {

    public BannerWrapperDataModel(String appId) {
        super("detail_banner_ad_wrapper");
        setData(appId);
    }

    @Override
    protected DataNode createDataModel(DataNode parent, String data) {
        return new ItemListModel(data);
    }

    @Override
    protected DataNode createAltDataModel(DataNode parent, String data) {
        return new StarDetailLineModel(data);
    }

}
