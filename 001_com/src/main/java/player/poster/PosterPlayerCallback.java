package player.poster;

/**
 * Listener a rank list registers on its poster player through
 * {@link RankPosterPlayerViewModel#setListener}; RankListViewModel implements it and clears it
 * with null on unbind. The player only keeps the reference and calls no method on it, so the
 * interface declares none.
 */
public interface PosterPlayerCallback {
}
