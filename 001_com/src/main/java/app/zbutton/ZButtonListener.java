/*
 * Callbacks the adapter makes on click and on focus change; VIP items report clicks through
 * onVipItemClick instead of onItemClick.
 */
package app.zbutton;

import android.view.View;

import app.vip.PageData2;
import app.vip.PayActionLauncher;

public interface ZButtonListener {
    void onItemClick(View view, int position, PageData2.Button2 item);

    void onVipItemClick(View view, int position, PageData2.Button2 item, PayActionLauncher vipInfo);

    void onItemFocusChanged(View view, boolean hasFocus, int position, PageData2.Button2 item);
}
