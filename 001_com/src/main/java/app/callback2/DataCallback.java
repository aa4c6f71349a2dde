/*
 * Callback that receives a single string of data through onGetData.
 */
package app.callback2;

public interface DataCallback {

    void onGetData(String dtReport);
}
