/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.evvira.rogers.aid.workflow.worker;

class UpdateResult {
}
