/*
 * Runnable that starts the wrapped thread through ThreadOptimizer.start, passing fixed descriptor
 * strings along with it; TadSplashExecutor posts it with a delay.
 */
package com.tencent.tads.manager;

import com.tencent.caster.thread.ThreadOptimizer;

final class SplashThreadStarter implements Runnable {

    public void run() {
        ThreadOptimizer.start(thread,"/data/landun/thirdparty/gradle_caches/transforms-3/6045748b8128215a27ffddb3087abf14/transformed/jetified-ads-ott-release-17.9.250926.388.jar","com.tencent.tads.manager.ad","run","()V");
    }

    final Thread thread;

    SplashThreadStarter(Thread thread1) {
        thread = thread1;
    }
}
