/*
 * Orders scheduled tasks by descending priority, then by ascending sequence, and lists task names
 * in list order.
 */
package app.schedule2;

import java.util.concurrent.CopyOnWriteArrayList;

import app.launch.ScheduledTask;

public class TaskUtils {

    public static int compareTasks(ScheduledTask t1, ScheduledTask t2) {
        // Higher priority sorts first: priority 5 against 3 returns -1, placing t1 ahead. Equal
        // priorities fall back to putting the lower sequence first.
        if (t1.getPriority() < t2.getPriority()) {
            return 1;
        }

        if (t1.getPriority() > t2.getPriority()){
            return -1;
        }

        if (t1.getSequence() < t2.getSequence()) {
            return -1;
        }

        if (t1.getSequence() > t2.getSequence()) {
            return 1;
        }

        return 0;
    }

    public static String[] getTaskNames(CopyOnWriteArrayList<ScheduledTask> tasks) {
        String[] taskNames = new String[tasks.size()];
        for (int i = 0; i < tasks.size(); i++) {
            taskNames[i] = tasks.get(i).getName();
        }
        return taskNames;
    }

}
