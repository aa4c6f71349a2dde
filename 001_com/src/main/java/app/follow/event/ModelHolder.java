/*
 * Holds a LoginButtonInfo model in a public, mutable field.
 */
package app.follow.event;

import app.svip.LoginButtonInfo;

public class ModelHolder {
    public LoginButtonInfo model;
}
