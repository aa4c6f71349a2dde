// Stand-in for the voice agent app's window side of a recogniser (what shows the voice UI); the
// callers only hand it to the recogniser factory, so it carries no members.
package com.lanvenex.aiagent.core;

public interface VoiceWindow {
}
