/*
 * Receives byte buffers, a start signal, counts, id-name pairs and indexes.
 */
package listener;

/**
 * 接收数据或状态的回调
 */
public interface DataCallback {
    void onBytes(byte[] buffer);

    void onStart();

    void onCount(int count);

    void onNamed(int id, String name);

    void onIndex(int index);
}
