/*
 * Rounded picture factory that passes a top margin of 0 instead of the default.
 */
package tag.factory;

/**
 * 双排 Logo 图片，顶部无间距
 */
public class DoubleRowLogoPicFactory extends RoundPicViewFactory {

    public DoubleRowLogoPicFactory() {
        super(0);
    }

}
