/*
 * Declares an empty class with no fields or methods.
 */
package com.tencent.qqlivetv.infmgr;

public class InterfaceKey {}
