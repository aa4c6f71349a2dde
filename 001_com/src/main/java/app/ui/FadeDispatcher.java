package app.ui;

/**
 * Fade steps handed to the cards that fade part of themselves in; a card tells the kinds of fade
 * apart by type and applies the progress (0 to 1) to what it fades.
 */
public final class FadeDispatcher {

    public interface OnFadeListener {
        void onFade(int type, float progress);
    }

    private FadeDispatcher() {
    }
}
