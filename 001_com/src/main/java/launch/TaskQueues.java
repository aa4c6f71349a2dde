/*
 * Holds the scheduler's three task lists, all created empty here so the getters never return null.
 * The getters hand out the live lists, so callers' changes persist, and locking is left to the
 * scheduler's lock.
 */
package launch;

import java.util.LinkedList;

public class TaskQueues {
    private LinkedList<InitTask> readyQueue;//取决于6s中超时
    private LinkedList<InitTask> foregroundQueue;
    private LinkedList<InitTask> waitingQueue;//取决于启动步骤

    public TaskQueues() {//各自初始化
        readyQueue = new LinkedList<>();
        foregroundQueue = new LinkedList<>();
        waitingQueue = new LinkedList<>();
    }

    /**
     * readyQueue 就绪队列
     */
    public LinkedList<InitTask> getReadyQueue() {
        return readyQueue;
    }

    /**
     * waitingQueue  等待队列
     */
    public LinkedList<InitTask> getWaitingQueue() {
        return waitingQueue;
    }

    /**
     * foregroundQueue 前台启动任务
     */
    public LinkedList<InitTask> getForegroundQueue() {
        return foregroundQueue;
    }
}
