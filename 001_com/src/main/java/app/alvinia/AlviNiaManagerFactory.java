/*
 * Creates the manager implementation for AlviNiaRegistry: RealAlviNiaManager when useReal is true,
 * otherwise the no-op FakeAlviNiaManager, logging which one was built.
 */
package app.alvinia;

import com.lanvenex.utils.log.TVCommonLog;

class AlviNiaManagerFactory
{
    public static AlviNiaManager create(final boolean useReal) {
        if (useReal) {
            TVCommonLog.i("AlviNiaManager", "create RealAlviNiaManager.");
            return new RealAlviNiaManager();
        }
        TVCommonLog.i("AlviNiaManager", "create FakeAlviNiaManager.");
        return new FakeAlviNiaManager();
    }
}
