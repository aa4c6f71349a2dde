package model;

import androidx.databinding.BaseObservable;

import java.util.ArrayList;

/**
 * Observable panel model. String fields start empty, tags starts null and the sizes start at zero.
 */
public class AccountPanelData extends BaseObservable {
    public static int version = 1;
    public String title = "";
    public String subtitle = "";
    public String imageUrl = "";
    public String actionUrl = "";
    public ArrayList<String> tags = null;
    public int width = 0;
    public int height = 0;
    public String content = "";
    /**
     * The NBA and SNBA membership states as the panel reports them; STATE_NONE (0, the panel's
     * default) means no membership.
     */
    public static final int STATE_NONE = 0;
    public int primaryState = STATE_NONE;
    public int secondaryState = STATE_NONE;
    public String avatarUrl = "";
    /** Login type: "qq", "wx" or "ph". */
    public String loginType = "";
    /** Membership badge pictures; their count is shown beside the title. */
    public ArrayList<String> picUrls = null;
}
