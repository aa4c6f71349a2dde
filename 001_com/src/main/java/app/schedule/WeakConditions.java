/*
 * Builds Conditions that hold their subject only weakly, so the predicate receives null once the
 * subject has been collected.
 */
package app.schedule;

import java.lang.ref.WeakReference;

public final class WeakConditions {
	public static <T> ConditionBridge.Condition weakCondition(T t, ConditionBridge.ValuePredicate<T> tValuePredicate) {
		WeakReference weakReference = new WeakReference(t);
		return () -> {
			return WeakConditions.testReferent(tValuePredicate, weakReference);
		};
	}

	public static boolean testReferent(ConditionBridge.ValuePredicate valuePredicate, WeakReference weakReference) {
		return valuePredicate.test(weakReference.get());
	}
}
