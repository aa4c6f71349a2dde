/*
 * Rounded picture factory that passes a top margin of 0 instead of the default.
 */
package tag.factory;

/**
 * 扩展面板图片，顶部无间距
 */
public class RennoRiaPicFactory extends RoundPicViewFactory {

    public RennoRiaPicFactory() {
        super(0);
    }

}
