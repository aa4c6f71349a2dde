/*
 * Package-private class with no members; it holds no state and defines no behavior.
 */
package com.tencent.tads.report;

class ReportStub {
}
