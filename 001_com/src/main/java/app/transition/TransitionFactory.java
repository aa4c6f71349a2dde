/*
 * Chooses a Transition for a loaded resource from its data source and from whether it is the first
 * resource.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public interface TransitionFactory<R> {
    Transition<R> build(DataSource dataSource, boolean isFirstResource);
}
