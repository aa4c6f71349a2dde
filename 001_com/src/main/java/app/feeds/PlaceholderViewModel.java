/*
 * A placeholder card that behaves exactly like FeedsPlayerTipsViewModel.
 */
package app.feeds;

public class PlaceholderViewModel extends FeedsPlayerTipsViewModel {

}
