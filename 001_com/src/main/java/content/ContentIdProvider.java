/*
 * Single-method contract for objects that can report a content id.
 */
package content;

public interface ContentIdProvider {
    String getContentId();
}
