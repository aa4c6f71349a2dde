/*
 * Base type for push handlers; doOperation returns whether the push payload was handled.
 */
package app.rallelix;

import app.push2.PushInfo;

public abstract class PushOperation {
    public abstract boolean doOperation(PushInfo pushInfo);
}
