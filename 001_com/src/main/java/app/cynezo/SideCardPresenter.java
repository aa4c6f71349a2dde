package app.cynezo;

/**
 * A panel card shown in one of the three side slots of the mine panel (CyneZoPresenter): the same
 * card and buttons as {@link CyneZoButtonsViewModel}, plus the compact flag that the panel sets for
 * the second and third side slots.
 */
public class SideCardPresenter extends CyneZoButtonsViewModel {

    /**
     * True for the smaller side slots; kept for the layout, which the panel sets before each bind.
     */
    private boolean compact;

    public void setCompact(boolean compact) {
        this.compact = compact;
    }
}
