/*
 * Contract for the shortcut-dialog controller: one-time init, showing gated by checks, dismissal,
 * style and page-type lookup, and routing of the actions picked in the dialog.
 */
package app.midelia;

import android.app.Activity;

import app.easteregg.EasterEggDetector;
import app.vip.PageData2;

public interface ShortcutController {

    void setPageType(int pageType);

    void dismiss();

    void dispatchAction(PageData2.Action2 action, Activity attachActivity);

    void postEvent();

    PageData2.Block getStyle(int pageType);

    void init();

    void setPageInfo(EasterEggDetector info);

    int getPageType(Activity activity);

    EasterEggDetector getPageInfo();

    boolean isShowing();

    boolean showIfAllowed(Activity activity);

    void resetDialog();
}
