package app.cardstyle;

/**
 * Style of the status bar's search entry: a {@link LogoPresenter}, as the status bar entries'
 * styles are (StatusBarBaseViewModel reads its logos from it).
 */
public class SearchBarStyle extends LogoPresenter {
}
