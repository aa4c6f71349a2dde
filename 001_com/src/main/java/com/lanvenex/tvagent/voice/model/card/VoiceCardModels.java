package com.lanvenex.tvagent.voice.model.card;

/**
 * Data of the cards the voice agent shows for an answer.
 */
public class VoiceCardModels {

    /**
     * A card's head (title, its icon, and where the answer comes from) and up to four values of
     * the card's body, which each card type uses in its own way.
     */
    public static class CardInfo {
        public String title;
        public String titleIcon;
        public String srcFromTitle;
        public String srcFromIcon;
        public String value1;
        public String value2;
        public String value3;
        public String value4;
    }
}
