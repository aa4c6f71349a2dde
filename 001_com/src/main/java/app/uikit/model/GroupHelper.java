package app.uikit.model;

/**
 * 提供一个类给ModelGroup用于调节行为
 */
public final class GroupHelper {
    /**
     * @param model 影响行为的Model
     * @return 这个Model是否处于Idle状态
     */
    public static boolean isLockedModel(UiModel model) {
        // Always false here, so no model is ever reported as blocked.
        return false;
    }

    /**
     * @param one first element
     * @param other second element
     * @return is same model
     */
    public static boolean isSameModel(UiModel one, UiModel other) {
        // Identity comparison only; two distinct objects with equal content never match.
        return one == other;
    }
}
