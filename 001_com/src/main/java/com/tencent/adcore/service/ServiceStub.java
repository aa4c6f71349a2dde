/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.tencent.adcore.service;

class ServiceStub {

}
