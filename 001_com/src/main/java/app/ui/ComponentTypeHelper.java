package app.ui;

public final class ComponentTypeHelper {

    public static int getDefaultOffset(ImageSlotProvider slotProvider) {
        // Returns 0 for every provider; the argument is not read.
        return 0;
    }

}
