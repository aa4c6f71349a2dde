/*
 * A startup task that calls HttpDnsHelper.initDnsResolver when executed and reports a fixed task
 * name.
 */
package com.tencent.qqlivetv.start.task;

import com.tencent.qqlivetv.start.StartTask;
import com.tencent.httpdns.HttpDnsHelper;

public class TaskHttpDnsH5 extends StartTask {

    @Override
    public void execute() {
        HttpDnsHelper.initDnsResolver();
    }

    @Override
    public String getTaskName() {
        return "TaskHttpDnsH5";
    }
}
