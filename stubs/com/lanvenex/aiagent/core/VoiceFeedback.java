// Stand-in for the voice agent app's VoiceFeedback: the feedback a client hands a recogniser to show;
// the callers only pass it through, so it carries no members.
package com.lanvenex.aiagent.core;

public class VoiceFeedback {
}
