package app.launch.group;

import app.launch.ScheduledTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named set of start-up tasks and the dependencies between them. The tasks of a group that
 * depend on nothing inside it wait for what the group comes after: one task ({@link #afterTask})
 * or every task of another group ({@link #afterGroup}). All edges go into one graph, which the
 * runner walks from its first task: {@link #successorsOf} tells which tasks wait on a task, and
 * {@link #dependencyCount} how many tasks one waits for.
 */
public class TaskGroup {

    private static final Map<ScheduledTask, List<ScheduledTask>> sSuccessors = new HashMap<>();
    private static final Map<ScheduledTask, Integer> sDependencyCounts = new HashMap<>();

    private final String name;
    private final List<ScheduledTask> tasks;
    private final List<ScheduledTask> roots;

    private TaskGroup(String name, boolean afterBoot, List<ScheduledTask> tasks, List<ScheduledTask> roots) {
        this.name = name;
        this.tasks = tasks;
        this.roots = roots;
    }

    private static synchronized void addEdge(ScheduledTask from, ScheduledTask to) {
        List<ScheduledTask> next = sSuccessors.get(from);
        if (next == null) {
            next = new ArrayList<>();
            sSuccessors.put(from, next);
        }
        if (!next.contains(to)) {
            next.add(to);
            Integer count = sDependencyCounts.get(to);
            sDependencyCounts.put(to, count == null ? 1 : count + 1);
        }
    }

    public static synchronized List<ScheduledTask> successorsOf(ScheduledTask task) {
        List<ScheduledTask> next = sSuccessors.get(task);
        return next == null ? Collections.emptyList() : new ArrayList<>(next);
    }

    public static synchronized int dependencyCount(ScheduledTask task) {
        Integer count = sDependencyCounts.get(task);
        return count == null ? 0 : count;
    }

    /**
     * The group's own roots run once the given task is done.
     */
    public TaskGroup afterTask(ScheduledTask task) {
        for (ScheduledTask root : roots) {
            addEdge(task, root);
        }
        return this;
    }

    /**
     * The group's own roots run once every task of the other group is done.
     */
    public TaskGroup afterGroup(TaskGroup group) {
        for (ScheduledTask task : group.tasks) {
            afterTask(task);
        }
        return this;
    }

    public String getName() {
        return name;
    }

    /**
     * One task added to a builder; {@link #dependsOn} names tasks of the same group it waits for.
     */
    public static final class Entry {
        private final List<String> dependencies = new ArrayList<>();

        public Entry dependsOn(String id) {
            if (!dependencies.contains(id)) {
                dependencies.add(id);
            }
            return this;
        }
    }

    public static final class Builder {
        private final String name;
        private final TaskRegistry registry;
        private final boolean afterBoot;
        private final Map<String, Entry> entries = new LinkedHashMap<>();

        public Builder(String name, TaskRegistry registry) {
            this(name, registry, false);
        }

        public Builder(String name, TaskRegistry registry, boolean afterBoot) {
            this.name = name;
            this.registry = registry;
            this.afterBoot = afterBoot;
        }

        /**
         * Adding an id twice gives back its first entry.
         */
        public Entry add(String id) {
            Entry entry = entries.get(id);
            if (entry == null) {
                entry = new Entry();
                entries.put(id, entry);
            }
            return entry;
        }

        /**
         * Makes the tasks through the registry and puts their edges into the graph. A dependency
         * on an id outside the group still gets its task from the registry.
         */
        public TaskGroup build() {
            final List<ScheduledTask> tasks = new ArrayList<>();
            final List<ScheduledTask> roots = new ArrayList<>();
            for (Map.Entry<String, Entry> e : entries.entrySet()) {
                final ScheduledTask task = registry.get(e.getKey());
                tasks.add(task);
                if (e.getValue().dependencies.isEmpty()) {
                    roots.add(task);
                }
                for (String dependency : e.getValue().dependencies) {
                    addEdge(registry.get(dependency), task);
                }
            }
            return new TaskGroup(name, afterBoot, tasks, roots);
        }
    }
}
