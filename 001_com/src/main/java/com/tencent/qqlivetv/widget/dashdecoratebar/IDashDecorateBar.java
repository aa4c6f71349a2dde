/*
 * The operations a bar must offer to switch draw mode and to set or clear its dash segments.
 */
package com.tencent.qqlivetv.widget.dashdecoratebar;

import android.support.annotation.NonNull;

import java.util.Collection;

public interface IDashDecorateBar {
    void setMode(int mode);

    void setDecorates(@NonNull Collection<? extends IDecorate> decorate);

    void clearDashDecorates();


}
