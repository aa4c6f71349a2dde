/*
 * Declares the type only, with no fields, constructors or methods of its own.
 */
package com.lanvenex.transmissionsdk.api.model;

public class StopServerType {
}
