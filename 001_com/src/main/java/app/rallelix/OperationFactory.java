/*
 * Maps push operation names to PushOperation handlers, creating each one on its first request and
 * reusing it after that.
 */
package app.rallelix;

public class OperationFactory {
    private static PushOperation evvivoOperation;
    private static PushOperation memoryOperation;
    private static PushOperation videoChasingOperation;
    /**
     * Example: two calls with "memory_release" return the same MemoryOperation; any other name,
     * including null, returns null.
     */
    public static PushOperation getOperation(String operationName) {
        PushOperation operation = null;
        if("evvivo_load".equals(operationName)) {
            if (evvivoOperation != null) {
                return evvivoOperation;
            }
            evvivoOperation = new EvvivoOperation();
            operation = evvivoOperation;
        } else if ("memory_release".equals(operationName)) {
            if (memoryOperation != null) {
                return memoryOperation;
            }
            memoryOperation = new MemoryOperation();
            operation = memoryOperation;
        } else if ("video_chasing".equals(operationName)) {
            if (videoChasingOperation != null) {
                return videoChasingOperation;
            }
            videoChasingOperation = new VideoChasingOperation();
            operation = videoChasingOperation;
        }
        return operation;
    }
}
