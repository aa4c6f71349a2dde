/*
 * Turns parity counters into scheduler tasks that report when a set of conditions becomes true or
 * false. Each EvenStepper keeps an int in a main-scheduler ValueCell, where even means met and odd
 * means not met, and stepping it requests a run. A ConditionTask re-reads its steppers on every
 * run and calls its listener when the combined result changes. scheduleCondition wraps such a task
 * so that it removes itself once its Condition passes.
 */
package app.schedule;

import java.util.List;

public final class ConditionBridge {
    private final MainScheduler scheduler;

    ConditionBridge(MainScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * True only when every stepper is even; an empty list counts as true, so its first run reports
     * true.
     */
    private static class ConditionTask extends MainScheduler.ScheduledTask {
        private final List<EvenStepper> conditions;
        private final BoolConsumer listener;
        private boolean lastResult;
        /**
         * Each stepper's value at the previous run, used to spot a change whose result flipped and
         * flipped back between two runs.
         */
        private final int[] states;

        @Override
        public void run() {
            boolean result = true;
            boolean changed = false;
            int i = 0;
            while (true) {
                if (i >= this.conditions.size()) {
                    break;
                }
                EvenStepper stepper = this.conditions.get(i);
                int value = stepper.value();
                if (this.states[i] != value) {
                    this.states[i] = value;
                    changed = true;
                }
                // Stopping here leaves the states of later steppers unrefreshed for this run.
                if (!stepper.hasEvenValue()) {
                    result = false;
                    break;
                }
                i++;
            }
            if (result != this.lastResult) {
                this.lastResult = result;
                this.listener.accept(result);
            } else if (changed && result) {
                // Example: a stepper read 2 last run and reads 4 now, so it passed 3 unseen; the
                // listener still gets false and then true.
                this.listener.accept(false);
                this.listener.accept(true);
            }
        }

        private ConditionTask(MainScheduler.Liveness liveness, List<EvenStepper> list, BoolConsumer boolConsumer) {
            super(liveness);
            this.conditions = list;
            this.listener = boolConsumer;
            this.lastResult = false;
            this.states = new int[list.size()];
        }
    }

    public interface BoolConsumer {
        void accept(boolean z);
    }

    public interface Condition {
        boolean test();
    }

    static class EvenStepper {
        public final String name;
        private final MainScheduler.ValueCell source;

        public static boolean isEven(int value) {
            return value % 2 == 0;
        }

        /**
         * Next odd value above the current one: 4 gives 5 and 5 gives 7; an unset cell gives 1.
         */
        public boolean nextOdd() {
            int next;
            Object val = this.source.get();
            if (val instanceof Integer) {
                next = ((Integer) val).intValue() + 1;
                while (isEven(next)) {
                    next++;
                }
            } else {
                next = 1;
            }
            return this.source.setIfChanged(next);
        }

        /**
         * Next even value above the current one: 4 gives 6 and 5 gives 6; an unset cell gives 2.
         */
        public boolean nextEven() {
            int next;
            Object val = this.source.get();
            if (val instanceof Integer) {
                next = ((Integer) val).intValue();
                do {
                    next++;
                } while (!isEven(next));
            } else {
                next = 2;
            }
            return this.source.setIfChanged(next);
        }

        /**
         * An unset cell reads as 0 here, although hasEvenValue treats an unset cell as not even.
         */
        public int value() {
            Object val = this.source.get();
            if (val instanceof Integer) {
                return ((Integer) val).intValue();
            }
            return 0;
        }

        public boolean hasEvenValue() {
            Object val = this.source.get();
            return (val instanceof Integer) && ((Integer) val).intValue() % 2 == 0;
        }

        private EvenStepper(String name, MainScheduler.ValueCell cell) {
            this.name = name;
            this.source = cell;
        }
    }

    public interface ValuePredicate<T> {
        boolean test(T obj);
    }

    final void cancel(MainScheduler.Liveness liveness) {
        this.scheduler.removeTasksFor(liveness);
    }

    final EvenStepper newStepper(String name) {
        return new EvenStepper(name, this.scheduler.newValueCell());
    }

    final void scheduleTask(MainScheduler.Liveness liveness, List<EvenStepper> list, BoolConsumer boolConsumer) {
        this.scheduler.addTask(new ConditionTask(liveness, list, boolConsumer));
    }

    final void scheduleCondition(MainScheduler.Liveness liveness, List<EvenStepper> list, Condition condition) {
        // The one-slot array lets the listener reach the task that is built in the same
        // expression.
        ConditionTask[] conditionTaskArr = new ConditionTask[1];
        conditionTaskArr[0] = new ConditionTask(liveness, list, (z) -> {
            onCondition(condition, conditionTaskArr, z);
        });
        this.scheduler.addTask(conditionTaskArr[0]);
    }

    private void onCondition(Condition condition, ConditionTask[] conditionTaskArr, boolean met) {
        if (!met) {
            return;
        }
        // A failing test leaves the task in place, so it tries again on the next true report.
        if (condition.test()) {
            this.scheduler.removeTask(conditionTaskArr[0]);
        }
    }
}
