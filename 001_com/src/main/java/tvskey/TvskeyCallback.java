package tvskey;

/**
 * Result of a tv_skey request: onSuccess once a fresh key is stored, onFailure with the reason
 * otherwise.
 */
public interface TvskeyCallback {
    void onSuccess();

    void onFailure(String reason);
}
