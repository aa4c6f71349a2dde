/*
 * Logging sink that ThreadLog sends its prefix and tagged messages to.
 */
package threadpool;

public interface Logger {

    String getPrefix();

    int debug(String dm, String msg);

    int info(String dm, String msg);

    int warn(String dm, String msg);
}
