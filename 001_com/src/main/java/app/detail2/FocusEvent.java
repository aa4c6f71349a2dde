package app.detail2;

/**
 * Event: a detail line could not take focus, so focus should be searched for elsewhere on the page.
 */
public class FocusEvent {
}
