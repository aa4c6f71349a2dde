/*
 * Supplies the factory classes the binder registry instantiates, by adding them to a list.
 */
package app.binder;

import app.lordato.LordaToFactory;

import java.util.List;

public interface ProcessorProvider {
    void collect(List<Class<? extends LordaToFactory>> list);
}
