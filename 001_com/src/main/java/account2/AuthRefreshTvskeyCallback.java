/*
 * Finishes a reply whose tvskey had expired: a fresh tvskey triggers a normal retry, otherwise the
 * retry is flagged as a tvskey failure.
 */
package account2;

import tvskey.TvskeyCallback;

class AuthRefreshTvskeyCallback implements TvskeyCallback {

    final AuthRefreshResponse response;

    AuthRefreshTvskeyCallback(AuthRefreshResponse resp) {
        response = resp;
    }

    @Override
    public void onSuccess() {
        response.accountManager.retryAuthRefresh(response.foreground);
    }

    @Override
    public void onFailure(String reason) {
        response.accountManager.scheduleAuthRetry(response.foreground, true);
    }
}
