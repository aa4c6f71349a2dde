/*
 * Shared contract for memory policies: each reports whether it is enabled.
 */
package memory.policy;

public interface MemoryPolicy2 {
    boolean isEnabled();
}
