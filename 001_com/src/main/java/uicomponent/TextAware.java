package uicomponent;

/**
 * A component whose subtitle text colour is set from a bound colour.
 */
public interface TextAware {

    void applySubtitleColor(int color);
}
