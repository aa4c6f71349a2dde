package app.memory;

public final class Timeouts {
   /**
    * Ten minutes in milliseconds: how long MemoryPolicyTracker holds STRICT after low memory.
    */
   public static final long timeout = 10 * 60 * 1000L;
}
