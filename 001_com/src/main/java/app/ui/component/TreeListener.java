package app.ui.component;

public interface TreeListener {
    /**
     * Selection reports a position; removal passes only the token.
     */
    void onItemSelected(LayoutToken token, int position);

    void onItemRemoved(LayoutToken token);
}
