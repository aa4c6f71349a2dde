/*
 * Engine contract that returns a data source for a key and can be released.
 */
package app.dataengine;

public interface DataEngine {

    DataSource2 getSource(String key);

    void release();
}
