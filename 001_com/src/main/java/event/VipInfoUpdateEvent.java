package event;

import app.follow.event.BooleanHolder;

/**
 * The VIP-info-updated event under its posting name; subscribers of BooleanHolder receive it too.
 */
public class VipInfoUpdateEvent extends BooleanHolder {
}
