package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the account status changes. The home page refreshes the abilities for statuses 2
 * and 3 and clears them otherwise.
 */
public class AccountStatusEvent {
    private final int status;

    public AccountStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
