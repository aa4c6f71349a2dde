package ke;

/**
 * Tag style that TagStyleFactory gives the search single-line poster and the W1600H530 pay player
 * card. No tag of its own is known for these components, so every tag is the default one.
 */
public class CountdownTimer extends DefaultTagStyle {
}
