/*
 * Empty serializable type; it declares no fields, methods or serialVersionUID.
 */
package com.lanvenex.msg.lib.item;

import java.io.Serializable;

public class MaterialType implements Serializable {
}
