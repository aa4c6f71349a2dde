/*
 * Runnable whose run does nothing, for use wherever a no-op task is needed.
 */
package app.frame;

class EmptyRunnable implements Runnable{

    @Override
    public void run() {

    }
}
