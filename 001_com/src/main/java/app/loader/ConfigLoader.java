/*
 * Loader whose applyDefaults registers three preload resource ids with 2, 20 and 1 on the binding
 * inflater and id 124000 with 8 on the view-model inflater.
 */
package app.loader;

import android.content.Context;

import com.lanvenex.video.ResourceIds2;

public class ConfigLoader extends BaseLoader {
    public ConfigLoader(Context context) {
        super(context);
    }

    @Override
    public void applyDefaults(Context context) {
        super.applyDefaults(context);
        cacheSettings.registerCreator(ResourceIds2.preloadResIdSmall, 2);
        cacheSettings.registerCreator(ResourceIds2.preloadResIdLarge, 20);
        cacheSettings.registerCreator(ResourceIds2.preloadResIdSingle, 1);
        paramStore.registerCreator(124000, 8);
    }
}
