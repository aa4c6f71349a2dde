/*
 * Receives a finished detection task's ID and its text result.
 */
package com.lanvenex.icsdk.state;

public interface IDetectTaskListener {

    void onDetectFinish(String taskId, String resultContext);
}
