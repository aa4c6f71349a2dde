/*
 * Declares an empty public class with no members or behavior.
 */
package com.tencent.adcore.service;

public class EmptyServiceMarker {}
