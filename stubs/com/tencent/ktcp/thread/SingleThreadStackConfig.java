// Stand-in for the TV stability library's SingleThreadStackConfig: the stack size wanted for threads of one name.
package com.tencent.ktcp.thread;

public class SingleThreadStackConfig {

    public final String threadName;
    public final int stackSize;

    public SingleThreadStackConfig(String threadName, int stackSize) {
        this.threadName = threadName;
        this.stackSize = stackSize;
    }
}
