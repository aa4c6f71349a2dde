/*
 * Rewrites the domain inside a URL string and returns the new URL.
 */
package app.network2;

public interface DomainReplacer {
    /**
     * 替换url中的域名
     */
    String replaceUrlDomain(String url);

}
