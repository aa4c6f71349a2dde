/*
 * Callback contract: three calls share a flag, key, type, value, mode and time argument list and
 * return a string, a boolean after extra text fields, or raw bytes, plus a readiness getter and
 * setter.
 */
package media;

public interface MediaCallback {

    String resolveUrl(boolean flag, String key, String type, String value, int mode, long time);

    boolean handleResult(boolean success, String key, String type, String value, int mode, long time, String name, String title, String description, String data);

    byte[] fetchData(boolean flag, String key, String type, String value, int mode, long time);

    boolean isReady(boolean flag);

    void setReady(boolean ready);
}
