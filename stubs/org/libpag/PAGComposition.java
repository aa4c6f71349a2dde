// Stand-in for libpag's PAGComposition: an animation to show in a PAGView.
package org.libpag;

public class PAGComposition {

    /** Length in microseconds. */
    public long duration() {
        return 0;
    }
}
