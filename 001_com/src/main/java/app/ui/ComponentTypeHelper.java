/*
 * Static defaults for image slot providers: none of the methods reads its provider argument, and
 * each returns component type or offset 0.
 */
package app.ui;

public final class ComponentTypeHelper {

    public static int getDefaultOffset(ImageSlotProvider slotProvider) {
        return 0;
    }

    /**
     * Default value of {@link ImageSlotProvider#getComponentType()}: type 0.
     */
    public static int getComponentType(ImageSlotProvider slotProvider) {
        return 0;
    }

    public static int resolveType(ImageSlotProvider slotProvider) {
        return getComponentType(slotProvider);
    }

}
