package detailhelper;

/**
 * Marker event with no payload: the detail page's player went back from full screen to its tiny
 * window, so the page can put the focus back on the player panel.
 */
public class DetailBackToTinyEvent {
}
