// Stand-in for the Glide fork's request-profile listener (request.d_2): told when a profiled request times out or completes; served Glide never calls it.
package com.bumptech.glide.request;

public interface d_2 {
    /** The request timed out. */
    void b(c_2 profiler);

    /** The request completed, successfully or not. */
    void c(c_2 profiler);
}
