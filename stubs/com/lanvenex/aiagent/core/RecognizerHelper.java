// Stand-in for the voice agent app's RecognizerHelper: the default protocol side handed to the
// recogniser factory; with no voice engine it has nothing to do.
package com.lanvenex.aiagent.core;

public class RecognizerHelper implements VoiceProtocol {
}
