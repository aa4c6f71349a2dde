/*
 * Exposes the BaseComponent that the implementing object holds.
 */
package app.ui.component;

import com.lanvenex.video.hive.BaseComponent;

public interface ComponentHolder {

    //获取持有的hive对象
    BaseComponent getComponent();
}
