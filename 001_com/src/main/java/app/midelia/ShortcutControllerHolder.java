/*
 * Creates one process-wide DefaultShortcutController on first use and forwards every interface
 * call to it. getInstance returns that controller itself, not a holder. The holder's own methods
 * read the static field without creating it, so getInstance must run before any of them is called.
 */
package app.midelia;

import android.app.Activity;

import app.easteregg.EasterEggDetector;
import app.vip.PageData2;

public class ShortcutControllerHolder implements ShortcutController {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built
     * controller to other threads.
     */
    private static volatile ShortcutController instance = null;
    public static ShortcutController getInstance() {


        if (instance == null) {
            synchronized (ShortcutControllerHolder.class) {
                // Checked again under the lock, so two threads racing past the first check create
                // only one controller.
                if (instance == null)
                    instance = new DefaultShortcutController();
            }
        }

        return instance;
    }

    @Override
    public void setPageType(int pageType) {
        instance.setPageType(pageType);
    }

    @Override
    public void dismiss() {
        instance.dismiss();
    }

    @Override
    public void dispatchAction(PageData2.Action2 action, Activity attachActivity) {
        instance.dispatchAction(action, attachActivity);
    }

    @Override
    public void postEvent() {
        instance.postEvent();
    }

    @Override
    public PageData2.Block getStyle(int pageType) {
        return instance.getStyle(pageType);
    }

    @Override
    public void init() {
        instance.init();
    }

    @Override
    public void setPageInfo(EasterEggDetector info) {
        instance.setPageInfo(info);
    }

    @Override
    public int getPageType(Activity activity) {
        return instance.getPageType(activity);
    }

    @Override
    public EasterEggDetector getPageInfo() {
        return instance.getPageInfo();
    }

    @Override
    public boolean isShowing() {
        return instance.isShowing();
    }

    @Override
    public boolean showIfAllowed(Activity activity) {
        return instance.showIfAllowed(activity);
    }

    @Override
    public void resetDialog() {
        instance.resetDialog();
    }
}
