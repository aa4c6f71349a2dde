/*
 * Describes one ThreadPoolExecutor: its id, sizes, keep-alive, queue, thread factory, reject
 * handler and a callback run after creation. ThreadPoolConfigBuilder collects the values and build
 * copies them, refusing an empty pool id. ThreadManager2 then reads them through the getters to
 * construct, adjust and register the executor under that id. equals compares the numbers, id and
 * unit by value, but the queue, factory, handler and callback by identity.
 */
package threadpool;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class ThreadPoolConfig {

    /**
     * The key under which ThreadManager2 stores the pool; build ensures it is non-empty.
     */
    String poolId;

    public int getCorePoolSize() {
        return corePoolSize;
    }

    /**
     * Unset sizes are 0. ThreadPoolExecutor's constructor throws IllegalArgumentException for a
     * negative core size, a max size below 1 or a max below the core size, so createExecutor needs
     * maxPoolSize set.
     */
    int corePoolSize;
    int maxPoolSize;
    long keepAliveTime;
    TimeUnit unit;
    /**
     * The executor takes this queue object itself, and its constructor throws NullPointerException
     * when this queue or unit is null.
     */
    BlockingQueue<Runnable> workQueue;
    ThreadFactory threadFactory;
    RejectedExecutionHandler rejectHandler;
    ThreadPoolInitCallback initCallback;

    public long getKeepAliveTime() {
        return keepAliveTime;
    }

    public int getMaxPoolSize() {
        return maxPoolSize;
    }
    public String getPoolId() {
        return poolId;
    }


    public RejectedExecutionHandler getRejectHandler() {
        return rejectHandler;
    }

    /**
     * Relies on poolId being non-null, as build ensures; the queue, factory, handler and callback
     * match only when they are the same objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThreadPoolConfig)) {
            return false;
        }
        ThreadPoolConfig tpc = (ThreadPoolConfig) o;
        if (corePoolSize != tpc.corePoolSize
                || maxPoolSize != tpc.maxPoolSize
                || keepAliveTime != tpc.keepAliveTime
                || !poolId.equals(tpc.poolId)
                || unit != tpc.unit
                || workQueue != tpc.workQueue
                || threadFactory != tpc.threadFactory
                || rejectHandler != tpc.rejectHandler
                || initCallback != tpc.initCallback) {
            return false;
        }
        return true;
    }

    public ThreadFactory getThreadFactory() {
        return threadFactory;
    }

    public ThreadPoolInitCallback getInitCallback() {
        return initCallback;
    }

    public TimeUnit getTimeUnit(){
        return unit;
    }

    /**
     * Hashes the same nine values that equals compares, so configs that are equal, including those
     * with identical object references, get equal hashes.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{poolId, corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, threadFactory, rejectHandler, initCallback});
    }

    public BlockingQueue<Runnable> getWorkQueue() {
        return workQueue;
    }

    @Override
    public String toString() {
        return "ThreadPoolConfig" + "{" +
                "mPoolId='" + poolId + '\'' +
                ", corePoolSize=" + corePoolSize +
                ", maximumPoolSize=" + maxPoolSize +
                ", keepAliveTime=" + keepAliveTime +
                ", unit=" + unit +
                ", workQueue=" + workQueue +
                ", threadFactory=" + threadFactory +
                ", rejectedExecutionHandler=" + rejectHandler +
                ", threadPoolInitCallback=" + initCallback +
                '}';
    }

    /**
     * Fluent builder: each setter stores one value and returns this, and any field left unset
     * stays 0 or null.
     */
    public static final class ThreadPoolConfigBuilder{

        String poolId;
        int corePoolSize;
        int maxPoolSize;
        long keepAliveTime;
        TimeUnit unit;
        BlockingQueue<Runnable> workQueue;
        ThreadFactory threadFactory;
        RejectedExecutionHandler rejectHandler;
        ThreadPoolInitCallback initCallback;

        private ThreadPoolConfigBuilder(){

        }
        public static ThreadPoolConfigBuilder newBuilder(){
            return new ThreadPoolConfigBuilder();
        }

        /**
         * Throws IllegalArgumentException for a null or empty poolId. No other value is checked,
         * so mistakes in sizes, unit or queue show up only when ThreadPoolExecutor is constructed.
         */
        public ThreadPoolConfig build() throws IllegalArgumentException{
            ThreadPoolConfig config = new ThreadPoolConfig();
            if(TextUtils.isEmpty(poolId)){
                throw new IllegalArgumentException("empty poolId is not allowed in ThreadPoolConfig！");
            }else{
                config.poolId = poolId;
            }
            config.unit = this.unit;
            config.maxPoolSize = this.maxPoolSize;
            config.keepAliveTime = this.keepAliveTime;
            config.threadFactory = this.threadFactory;
            config.workQueue = this.workQueue;
            config.rejectHandler = this.rejectHandler;
            config.corePoolSize = this.corePoolSize;
            config.initCallback = this.initCallback;
            return config;
        }

        public ThreadPoolConfigBuilder corePoolSize(int corePoolSize){
            this.corePoolSize = corePoolSize;
            return this;
        }

        public ThreadPoolConfigBuilder keepAliveTime(long keepAliveTime){
            this.keepAliveTime = keepAliveTime;
            return this;
        }
        public ThreadPoolConfigBuilder maxPoolSize(int maxPoolSize){
            this.maxPoolSize = maxPoolSize;
            return this;
        }

        public ThreadPoolConfigBuilder poolId(String poolId){
            this.poolId = poolId;
            return this;
        }

        public ThreadPoolConfigBuilder rejectHandler(RejectedExecutionHandler handler){
            this.rejectHandler = handler;
            return this;
        }
        public ThreadPoolConfigBuilder threadFactory(ThreadFactory factory){
            this.threadFactory = factory;
            return this;
        }
        public ThreadPoolConfigBuilder initCallback(ThreadPoolInitCallback callback){
            this.initCallback = callback;
            return this;
        }

        public ThreadPoolConfigBuilder timeUnit(TimeUnit unit){
            this.unit = unit;
            return this;
        }
        public ThreadPoolConfigBuilder workQueue(BlockingQueue<Runnable> queue){
            this.workQueue = queue;
            return this;
        }

    }
}
