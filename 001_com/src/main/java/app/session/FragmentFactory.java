/*
 * Creates a player fragment by reflection from the fragment class the player type reports, passing
 * the type as the argument; a type with no fragment class yields null.
 */
package app.session;

import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;

public class FragmentFactory {
    public static AbstractPlayerFragment createFragment(IPlayerType type) {
        Class cls = type.getFragmentClass();
        return cls != null ? (AbstractPlayerFragment) ReflectUtil.getInstance(cls, type) : null;
    }
}
