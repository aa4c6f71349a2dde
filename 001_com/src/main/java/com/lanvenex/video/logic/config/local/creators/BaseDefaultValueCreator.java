/*
 * Base for default-value creators; makeDefaultValue returns an empty string unless overridden.
 */
package com.lanvenex.video.logic.config.local.creators;

public class BaseDefaultValueCreator {

    public String makeDefaultValue() {
        return "";
    }
}
