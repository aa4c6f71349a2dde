/*
 * Declares a named provider that registers and unregisters around-closures and can proceed with
 * the intercepted call.
 */
package app.aspect;

import org.aspectj.runtime.internal.AroundClosure;

public interface AspectHandler extends NamedProvider {
	void register(AroundClosure listener);
	
	void unregister(AroundClosure listener);
	
	Object proceed() throws Throwable;
}
