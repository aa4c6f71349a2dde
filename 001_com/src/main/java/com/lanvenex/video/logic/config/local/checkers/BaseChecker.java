/*
 * Base value check that accepts every string, null included; subclasses narrow it.
 */
package com.lanvenex.video.logic.config.local.checkers;

public class BaseChecker {

    public boolean check(String value) {
        return true;
    }
}
