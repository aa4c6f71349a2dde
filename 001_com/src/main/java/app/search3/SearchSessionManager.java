/*
 * Keeps the search session string in a lazily created singleton. The value is read once from MMKV
 * under "search_keyword_session" on first use, and each new non-empty session a response carries
 * is persisted. BaseJceRequest reads it into URLs and SearchResultRequest updates it from parsed
 * results.
 */
package app.search3;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.tvSearch.Result;
import com.lanvenex.video.data.jce.tvSearch.Session;
import com.lanvenex.video.util.MmkvUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class SearchSessionManager {
    private String session = "";
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private SearchSessionManager() {
    }

    public static SearchSessionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        public static SearchSessionManager INSTANCE = new SearchSessionManager();
    }

    /**
     * Synchronized and guarded by isInit, so the storage read happens once; a missing value gives
     * "".
     */
    private synchronized void loadSession() {
        if (!isInit.get()) {
            session = MmkvUtils.getString("search_keyword_session", "");
            isInit.set(true);
        }
    }

    private void saveSession(String session) {
        if (!TextUtils.isEmpty(session)) {
            MmkvUtils.setString("search_keyword_session", session);
        }
    }

    public String getSession() {
        loadSession();
        return session;
    }

    public synchronized void updateSession(Result result) {
        if (result != null) {
            Session resultSession = result.session;
            // The session changes only when the value differs; an empty new value replaces the
            // in-memory session, but saveSession does not store it.
            if (resultSession != null && !TextUtils.equals(session, resultSession.session)) {
                session = resultSession.session;
                saveSession(session);
            }
        }
    }
}
