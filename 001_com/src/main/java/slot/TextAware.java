package slot;

/**
 * A card whose texts take colours from outside.
 */
public interface TextAware {
    void setMainTextColor(int color);

    void setSecondaryTextColor(int color);

    void setThirdTextColor(int color);
}
