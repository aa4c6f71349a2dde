/*
 * Supplies a numeric type code plus a title and a subtitle.
 */
package app.login;

public interface LoginInfoProvider {

    int getTypeCode();
    String getTitle();
    String getSubtitle();
}
