/*
 * Lists, counts and prints the live Java threads of the whole process by climbing from the current
 * thread's group to the root group. getAllActiveJavaThreads enumerates every thread under that
 * root recursively, dumpSortedJavaThreadName turns each into a "group$name-id" label and sorts
 * them, and dumpSortedJavaThreadNamesToString joins the labels into one string.
 */
package com.lanvenex.video.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThreadStatisticUtil {
    private static List<String> dumpSortedJavaThreadName(Thread[] allThread) {
        List<String> result = new ArrayList<>();
        for (Thread thread : allThread) {
            if (thread != null) {
                // e.g. Thread-129; threads outside the "main" group get a "group$" prefix
                StringBuilder threadName = new StringBuilder();
                ThreadGroup threadGroup = thread.getThreadGroup();
                // A thread that has terminated returns a null group, so it is skipped rather than
                // listed without a group.
                if (threadGroup == null) {
                    continue;
                }
                String threadGroupName = threadGroup.getName();
                // Example: thread "Thread-3" with id 42 in group "main" gives "Thread-3-42", and
                // in a group "pool" it gives "pool$Thread-3-42".
                if (!"main".equals(threadGroupName)) {
                    threadName.append(threadGroupName).append("$");
                }
                threadName.append(thread.getName())
                        .append("-")
                        .append(thread.getId());
                result.add(threadName.toString());
            }
        }
        // Natural String order, so labels of "main" threads and of prefixed groups interleave by
        // their first characters.
        Collections.sort(result);
        return result;
    }

    // 把Java线程名字排序输出
    public static String dumpSortedJavaThreadNamesToString(String separator) {
        return dumpThreadNameListToString(dumpSortedJavaThreadName(getAllActiveJavaThreads()), separator);
    }

    private static String dumpThreadNameListToString(List<String> stringList, String separator) {
        // The separator follows every element, the last one included; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (String element: stringList) {
            sb.append(element).append(separator);
        }
        return sb.toString();
    }

    // 返回根线程组
    private static ThreadGroup findRootGroup() {
        ThreadGroup rootGroup = Thread.currentThread().getThreadGroup();
        // Stops at the group whose parent is null, the top of the group tree.
        while (true) {
            ThreadGroup threadGroup = rootGroup.getParent();
            if (threadGroup == null) {
                break;
            }
            rootGroup = threadGroup;
        }
        return rootGroup;
    }

    // 返回所有激活的线程数量
    public static int getActiveJavaThreadCount() {
        return findRootGroup().activeCount();
    }

    // 返回所有激活的线程
    public static Thread[] getAllActiveJavaThreads() {
        return getAllActiveJavaThreads(findRootGroup());
    }

    private static Thread[] getAllActiveJavaThreads(ThreadGroup rootGroup) {
        // activeCount is only an estimate and enumerate drops threads that do not fit, so the
        // buffer is double the estimate plus one; 10 active threads give 21 slots.
        Thread[] tarray = new Thread[rootGroup.activeCount() * 2 + 1];
        int actualSize = rootGroup.enumerate(tarray, true);
        // Trims the buffer to the number enumerate actually filled, so callers see no trailing
        // nulls.
        Thread[] allThreads = new Thread[actualSize];
        System.arraycopy(tarray, 0, allThreads, 0, actualSize);
        return allThreads;
    }
}
