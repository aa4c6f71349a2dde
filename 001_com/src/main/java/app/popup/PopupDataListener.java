/*
 * Callback handed the popup page data manager once its data is ready.
 */
package app.popup;

import com.tencent.qqlivetv.widget.popup.PopupPageDataManager;

public interface PopupDataListener {
    void onPopupReady(PopupPageDataManager dataManager);
}
