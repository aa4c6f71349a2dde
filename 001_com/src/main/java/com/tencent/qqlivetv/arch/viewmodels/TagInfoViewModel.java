/*
 * Base for tag view models: getDataClass fixes the data type to TagViewInfo, and subclasses choose
 * the component type.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import app.viewmodel2.BaseComponentViewModel;
import com.lanvenex.video.data.jce.tvVideoSuper.TagViewInfo;
import com.lanvenex.video.hive.BaseComponent;

/**
 * 标签
 */
public abstract class TagInfoViewModel<Component extends BaseComponent>
        extends BaseComponentViewModel<TagViewInfo, Component> {

    @Override
    protected Class<TagViewInfo> getDataClass() {
        return TagViewInfo.class;
    }
}
