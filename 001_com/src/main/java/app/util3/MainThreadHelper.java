/*
 * Hands runnables to an installed MainThreadPoster; while none is set, each post is dropped and
 * only a warning is logged.
 */
package app.util3;

import bridge.MainThreadPoster;

public class MainThreadHelper {

    private static MainThreadPoster poster;

    public static void post(Runnable action){
        if(poster != null){
            poster.post(action);
        }else {
            Log2.warn("HiveMainThreadUtils", "post sMainThreadInterface is null,warning!");
        }
    }

    public static void setPoster(MainThreadPoster poster){
        MainThreadHelper.poster = poster;
    }
}
