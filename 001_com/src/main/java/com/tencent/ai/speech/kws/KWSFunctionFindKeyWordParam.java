/*
 * Mutable request and result holder for one findKeyWord call. KwsProxy sets data, dataLength, end
 * and a running chunk number, then reads hasKeyWord and the keyword positions after the native
 * call.
 */
package com.tencent.ai.speech.kws;

public class KWSFunctionFindKeyWordParam {
    public static int END = 1;
    public static int NO_END = 0;

    //no key word
    public static int NOT_KEYWORD = 0;

    public byte[] data;

    public int dataLength;

    public int end;

    //find key no
    public int no;

    public int hasKeyWord;

    //key word position in data
    public int keywordStartPosition;
    public int keywordEndPosition;

    /**
     * Any nonzero hasKeyWord counts as a keyword found.
     */
    public boolean hasKeyWord() {
        return hasKeyWord != NOT_KEYWORD;
    }

    @Override
    public String toString() {
        return "KWSFunctionFindKeyWordParam{" +
                ", end=" + end +
                ", no=" + no +
                ", hasKeyWord=" + hasKeyWord +
                '}';
    }
}
