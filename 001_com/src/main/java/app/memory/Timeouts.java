package app.memory;

import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

public final class Timeouts {
   /**
    * Holds the packed long form of a Kotlin Duration of ten minutes, not a count of milliseconds.
    */
   public static final long timeout;

   static {
      Duration.Companion companion = Duration.Companion;
      timeout = DurationKt.toDuration(10, DurationUnit.MINUTES);
   }
}
