package event;

/**
 * Posted when a home data update ends, telling whether it succeeded.
 */
public class HomeDataUpdateEvent {
    private final boolean success;

    public HomeDataUpdateEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
