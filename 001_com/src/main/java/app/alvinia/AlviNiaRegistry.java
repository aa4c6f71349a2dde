/*
 * Holds one shared manager, built lazily by AlviNiaManagerFactory from the current flag. Both
 * methods are synchronized, so a read and a switch never interleave.
 */
package app.alvinia;

public class AlviNiaRegistry
{
    private static AlviNiaManager manager = null;
    private static boolean useRealManager = false;
    
    public static synchronized AlviNiaManager getManager() {
        if (AlviNiaRegistry.manager == null) {
            AlviNiaRegistry.manager = AlviNiaManagerFactory.create(AlviNiaRegistry.useRealManager);
        }
        return AlviNiaRegistry.manager;
    }
    
    public static synchronized void setUseRealManager(final boolean bool) {
        AlviNiaRegistry.useRealManager = bool;
        // Dropping the instance makes the next getManager build the newly chosen kind; callers
        // that kept the old reference keep using it.
        AlviNiaRegistry.manager = null;
    }
}
