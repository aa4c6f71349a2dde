/*
 * Maps each integer flag of a group to one lazily created EvenStepper, and turns a bitmask into
 * the list of steppers that tasks on the shared ConditionBridge watch. A flag's stepper comes into
 * being the first time a schedule call names that flag, and onStep then runs once for it. hasOdd
 * and hasEven step an existing stepper and do nothing before then.
 */
package app.schedule;

import java.util.ArrayList;
import java.util.List;

import androidx.collection.SparseArrayCompat;

class ConditionGroup {
	private SparseArrayCompat<ConditionBridge.EvenStepper> cache = null;
	private final ConditionBridge bridge;
	private final int[] flags;
	private final String key;

	ConditionGroup(String key, ConditionBridge conditionBridge, int... iArr) {
		this.key = key;
		this.bridge = conditionBridge;
		this.flags = iArr;
	}

	/**
	 * Builds the stepper outside the lock. If another thread stored one for the same flag in the
	 * meantime, that one is returned and the new one is dropped, so onStep runs only for the
	 * stored stepper.
	 */
	private ConditionBridge.EvenStepper getOrCreate(int i) {
		ConditionBridge.EvenStepper stepper;
		ConditionBridge.EvenStepper stepper2;
		synchronized (this) {
			SparseArrayCompat<ConditionBridge.EvenStepper> intKeyArrayMap = this.cache;
			if (intKeyArrayMap == null) {
				this.cache = new SparseArrayCompat<>();
				stepper = null;
			} else {
				stepper = intKeyArrayMap.get(i);
			}
		}
		if (stepper != null) {
			return stepper;
		}
		String stepperKey = this.key + "@" + i;
		ConditionBridge.EvenStepper newStepper = this.bridge.newStepper(stepperKey);
		synchronized (this) {
			SparseArrayCompat<ConditionBridge.EvenStepper> intKeyArrayMap2 = this.cache;
			stepper2 = intKeyArrayMap2.get(i);
			if (stepper2 == null) {
				intKeyArrayMap2.put(i, newStepper);
			}
		}
		if (stepper2 != null) {
			return stepper2;
		}
		// The stepper is already in the cache at this point, so an onStep that calls hasEven or
		// hasOdd finds it.
		onStep(i, newStepper);
		return newStepper;
	}

	// One stepper for every flag of this group that is set in the mask
	private List<ConditionBridge.EvenStepper> steppersFor(int mask) {
		ArrayList<ConditionBridge.EvenStepper> list = new ArrayList<>();
		for (int flag : this.flags) {
			// Example: flags {4} with mask 4 give one stepper, while mask 1 gives an empty list,
			// whose task reports true on its first run.
			if ((mask & flag) != 0) {
				list.add(getOrCreate(flag));
			}
		}
		return list;
	}

	private ConditionBridge.EvenStepper find(int i) {
		SparseArrayCompat<ConditionBridge.EvenStepper> intKeyArrayMap = this.cache;
		if (intKeyArrayMap == null) {
			return null;
		}
		return intKeyArrayMap.get(i);
	}

	private static void runBranch(Runnable runnable, Runnable runnable2, boolean met) {
		if (met) {
			runnable.run();
		} else if (runnable2 != null) {
			runnable2.run();
		}
	}

	void cancel(MainScheduler.Liveness liveness) {
		this.bridge.cancel(liveness);
	}

	/**
	 * Like hasEven, returns false without stepping for a flag that no schedule call has created
	 * yet.
	 */
	boolean hasOdd(int i) {
		ConditionBridge.EvenStepper stepper = find(i);
		if (stepper != null) {
			return stepper.nextOdd();
		}
		return false;
	}

	boolean hasEven(int i) {
		ConditionBridge.EvenStepper stepper = find(i);
		if (stepper != null) {
			return stepper.nextEven();
		}
		return false;
	}

	void scheduleTask(MainScheduler.Liveness liveness, int i, ConditionBridge.BoolConsumer boolConsumer) {
		this.bridge.scheduleTask(liveness, steppersFor(i), boolConsumer);
	}

	void scheduleRunnables(MainScheduler.Liveness liveness, int i, Runnable runnable, Runnable runnable2) {
		scheduleTask(liveness, i, (met) -> runBranch(runnable, runnable2, met));
	}

	void scheduleCondition(MainScheduler.Liveness liveness, int i, ConditionBridge.Condition condition) {
		this.bridge.scheduleCondition(liveness, steppersFor(i), condition);
	}

	// Called when a stepper is first created; owners override this
	void onStep(int i, ConditionBridge.EvenStepper stepper) {
		throw null;
	}
}
