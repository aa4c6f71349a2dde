/*
 * Orders runnables so higher priorities come first; any runnable that is not a PriorityRunnable
 * counts as priority 0.
 */
package com.tencent.adcore.utility;

import java.util.Comparator;

final class PriorityRunnableComparator implements Comparator<Runnable> {

    @Override
    public int compare(Runnable r1, Runnable r2) {
        if (r1 instanceof WorkThreadManager.PriorityRunnable) {
            if (r2 instanceof WorkThreadManager.PriorityRunnable) {
                // Reversed subtraction sorts in descending order: r1=5, r2=2 gives -3, so r1 comes
                // first.
                return ((WorkThreadManager.PriorityRunnable) r2).getPriority() - ((WorkThreadManager.PriorityRunnable) r1).getPriority(); // higher priority first
            } else {
                // Priority 3 against a plain task gives -3, so it goes first; a negative priority
                // sorts after plain tasks.
                return -((WorkThreadManager.PriorityRunnable) r1).getPriority(); // regular tasks have priority 0
            }
        } else {
            if (r2 instanceof WorkThreadManager.PriorityRunnable) {
                return ((WorkThreadManager.PriorityRunnable) r2).getPriority();
            } else {
                return 0;
            }
        }
    }

}
