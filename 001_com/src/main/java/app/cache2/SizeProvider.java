/*
 * Storage source for CacheConfig, giving free and total sizes in bytes.
 */
package app.cache2;

interface SizeProvider {
    long getFreeSize();
    long getTotalSize();
}
