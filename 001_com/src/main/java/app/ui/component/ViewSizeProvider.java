/*
 * Single accessor returning the ViewSizeInfo of the implementing object.
 */
package app.ui.component;

//提供view尺寸信息
public interface ViewSizeProvider {
    ViewSizeInfo getViewSize();
}
