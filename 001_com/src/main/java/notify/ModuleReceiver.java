package notify;

/**
 * Told of an error the app-state manager caught while working out the app's state.
 */
public interface ModuleReceiver {

    void onException(String message, Throwable throwable);
}
