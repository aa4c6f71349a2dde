/*
 * Abstract predicate that decides whether a given Tracker matches.
 */
package policies;

import androidx.annotation.NonNull;

public abstract class ModelFilter {

  public abstract boolean matches(@NonNull Tracker<?> model);
}
