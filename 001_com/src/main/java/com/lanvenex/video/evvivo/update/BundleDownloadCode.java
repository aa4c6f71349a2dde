/*
 * Declares an empty public class in the update package; it has no members.
 */
package com.lanvenex.video.evvivo.update;

public class BundleDownloadCode {
}
