/*
 * Declares one contract for anything that reports a string name.
 */
package app.aspect;

public interface NamedElement {
	String getName();
}
