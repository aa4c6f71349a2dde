/*
 * Declares types that hand out a named element, plus a nested fallback contract.
 */
package app.aspect;

public interface NamedProvider {
	interface NamedFallback {
		NamedElement getNamed();

		@Override
		String toString();
	}
	
	NamedElement getNamed();
}
