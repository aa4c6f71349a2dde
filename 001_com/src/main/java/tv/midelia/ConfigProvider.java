/*
 * Contract for any source that produces a ContentState configuration.
 */
package tv.midelia;

import app.vip.ContentState;

public interface ConfigProvider {

    public ContentState provideConfig( );
}
