/*
 * Gives a StatusBarW260H192EntranceComponent three image elements (background, poster and badge)
 * from ImageComponent.obtain on attach, and passes each to ImageComponent.recycle on detach after
 * the superclass hook has run.
 */
package com.tencent.qqlivetv.statusbar.view;

import app.ui.text.ImageComponent;
import app.lordato.LordaTo;

public class StatusBarW260H192EntranceInitializer extends LordaTo {
    @Override
    public void onAttached(Object host) {
        super.onAttached(host);
        // The cast requires a StatusBarW260H192EntranceComponent host.
        StatusBarW260H192EntranceComponent p = (StatusBarW260H192EntranceComponent)host;
        p.backgroundView = ImageComponent.obtain();
        p.posterView = ImageComponent.obtain();
        p.badgeView = ImageComponent.obtain();
    }

    @Override
    public void onDetached(Object host) {
        super.onDetached(host);
        StatusBarW260H192EntranceComponent p = (StatusBarW260H192EntranceComponent)host;
        ImageComponent.recycle(p.backgroundView);
        ImageComponent.recycle(p.posterView);
        ImageComponent.recycle(p.badgeView);
    }
}
