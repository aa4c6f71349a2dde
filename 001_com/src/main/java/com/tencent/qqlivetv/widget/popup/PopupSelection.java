/*
 * Focus indices for the popup list; -1 means no saved position.
 */
package com.tencent.qqlivetv.widget.popup;

interface PopupSelection {
    int getIndex();
    int getSubIndex();
}
