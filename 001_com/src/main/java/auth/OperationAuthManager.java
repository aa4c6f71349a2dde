package auth;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;

import app.operation.OperationConfig;

/**
 * Decides whether an SDK operation type may run, from the "operation_config" server config: the
 * operation switch must be open, and when a support_type list is configured the type must be in
 * it (an empty list allows every type, as in OperationManager.setData).
 */
public class OperationAuthManager {
    private static final String TAG = "OperationAuthManager";
    private static volatile OperationAuthManager instance;

    private OperationAuthManager() {
    }

    public static OperationAuthManager getInstance() {
        if (instance == null) {
            synchronized (OperationAuthManager.class) {
                if (instance == null) {
                    instance = new OperationAuthManager();
                }
            }
        }
        return instance;
    }

    public boolean isAllowed(String type) {
        if (!OperationConfig.isOpen()) {
            TVCommonLog.i(TAG, "isAllowed: operation closed, type=" + type);
            return false;
        }
        ArrayList<String> types = OperationConfig.getSupportTypes();
        if (!types.isEmpty() && !types.contains(type)) {
            TVCommonLog.i(TAG, "isAllowed: unsupported type=" + type);
            return false;
        }
        return true;
    }
}
