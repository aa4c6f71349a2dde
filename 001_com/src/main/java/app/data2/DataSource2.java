/*
 * Read side of an adapter plus callback wiring, naming and clearing.
 */
package app.data2;

public interface DataSource2<Data> {
    void clear();

    int getCount();

    Data getItem(int i);

    void setCallback(DataCallback<Data> dataCallback);

    void setName(String str);
}
