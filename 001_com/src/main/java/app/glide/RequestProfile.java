package app.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * The ideal begin time and picture category a request carries for the request profile (the
 * glide_ideal_begin_time and glide_picture_category that ProfileReporter reports). The Glide fork
 * kept them on the request's options; served Glide's options are final, so they ride in the
 * options as one value of this class. All profiles compare equal, so the per-request values never
 * split the memory cache, whose keys include the options.
 */
public final class RequestProfile {
    private static final Option<RequestProfile> OPTION = Option.memory("app.glide.RequestProfile");

    private long idealBeginTime = -1L;
    private int pictureCategory;

    private RequestProfile() {
    }

    /**
     * The request's profile, added to its options on first use.
     */
    @NonNull
    public static RequestProfile of(@NonNull BaseRequestOptions<?> request) {
        Options options = request.getOptions();
        RequestProfile profile = options.get(OPTION);
        if (profile == null) {
            profile = new RequestProfile();
            options.set(OPTION, profile);
        }
        return profile;
    }

    /**
     * The elapsed-realtime the load was wanted from, or -1 when it is not tied to a bind.
     */
    public void setIdealBeginTime(long idealBeginTime) {
        this.idealBeginTime = idealBeginTime;
    }

    public void setPictureCategory(int pictureCategory) {
        this.pictureCategory = pictureCategory;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RequestProfile;
    }

    @Override
    public int hashCode() {
        return RequestProfile.class.hashCode();
    }
}
