package app.cardstyle;

/**
 * Card style data; an {@link ImageCard} under the name some view models create.
 */
public class SearchBarStyle extends ImageCard {
}
