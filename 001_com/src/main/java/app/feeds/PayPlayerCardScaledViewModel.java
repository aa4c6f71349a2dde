/*
 * Text-on-picture poster with a smaller 1.05 focus scale that keeps its loading placeholder
 * hidden.
 */
package app.feeds;

import poster3.PosterTextOnPicPresenter;

public class PayPlayerCardScaledViewModel extends PosterTextOnPicPresenter {

    @Override
    public float getFocusScale() {
        return 1.05F;
    }

    @Override
    protected void showLoadingPlaceholder() {
        getComponent().setPlaceholderVisible(false);
    }
}
