package screen;

/**
 * Subtitle sizing values, in the fields ScreenConfig.defaults() fills: the longest screen side,
 * seven sizes, the content width (the screen side less 200) and three paddings.
 */
public class SubtitleStyle {
    public int maxSide;
    public int sizeA;
    public int sizeB;
    public int sizeC;
    public int sizeD;
    public int sizeE;
    public int sizeF;
    public int sizeG;
    public int contentWidth;
    public int paddingA;
    public int paddingB;
    public int paddingC;
}
