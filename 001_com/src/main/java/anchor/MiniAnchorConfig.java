/*
 * Config that always yields a MiniScreenAnchor and pushes none of its fields into it.
 */
package anchor;

import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.window.core.Anchor;

/**
 * 用于小屏使用
 */
public class MiniAnchorConfig extends AnchorConfig {

    public MiniAnchorConfig() {
        super(MiniScreenAnchor.class);
    }

    /**
     * Reuses an owned MiniScreenAnchor; otherwise it builds one with defaultMiniScreen false, so a
     * new anchor starts out of mini mode.
     */
    @Override
    public Anchor createAnchor(AbstractPlayerFragment fragment, Anchor anchor) {
        final Anchor anchor2;
        if (anchor instanceof MiniScreenAnchor && anchor.isOwnedBy(fragment)) {
            anchor2 = anchor;
        } else {
            anchor2 = new MiniScreenAnchor(fragment, false);
        }
        return anchor2;
    }

    @Override
    protected void applyToAnchor(Anchor anchor) {

    }
}
