package app.compare;

/**
 * Where and how the watermark logo is drawn over the video: its position and size on screen, the
 * video size it was designed for, its offsets, and whether it shows.
 */
public class LogoInfo2 {
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean visible;

    public int videoWidth;
    public int videoHeight;
    public int logoWidth;
    public int logoHeight;
    public int topOffset;
    public int bottomOffset;
    public boolean fullScreen;
    public String proportionType;
    public boolean proportionOne;

    /**
     * Clears the position, size and visibility set by the last display config.
     */
    public void reset() {
        x = 0;
        y = 0;
        width = 0;
        height = 0;
        visible = false;
    }

    /**
     * Shows the logo again, as it was before an ad hid it.
     */
    public void refresh() {
        visible = true;
    }
}
