/*
 * Fixes the picture card at 1920 by 280, with a default size value of 90.
 */
package app.feeds;

public class EmbedPosterSizeConfig extends PicNoFocusViewModel {

    @Override
    protected int getDefaultSize() {
        return 90;
    }

    @Override
    protected int getWidth() {
        return 1920;
    }

    @Override
    protected int getHeight() {
        return 280;
    }
}
