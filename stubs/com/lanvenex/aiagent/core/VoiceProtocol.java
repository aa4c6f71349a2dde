// Stand-in for the voice agent app's protocol side of a recogniser (what turns results into
// commands); the callers only hand it to the recogniser factory, so it carries no members.
package com.lanvenex.aiagent.core;

public interface VoiceProtocol {
}
