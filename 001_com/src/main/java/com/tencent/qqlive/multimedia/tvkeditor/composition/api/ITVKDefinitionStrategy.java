package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

/**
 * Chooses the standard output size of a composition. Ratio classes: 1 is 16:9, 2 is 4:3, 3 is 1:1,
 * 4 is 3:4, 5 is 9:16; heights are 480P, 720P and 1080P, taken on the shorter edge.
 */
public interface ITVKDefinitionStrategy {

    Definition STANDARD_16_9_RATIO_480P = new Definition(854, 480);
    Definition STANDARD_16_9_RATIO_720P = new Definition(1280, 720);
    Definition STANDARD_16_9_RATIO_1080P = new Definition(1920, 1080);
    Definition STANDARD_4_3_RATIO_480P = new Definition(640, 480);
    Definition STANDARD_4_3_RATIO_720P = new Definition(960, 720);
    Definition STANDARD_1_1_RATIO_480P = new Definition(480, 480);
    Definition STANDARD_1_1_RATIO_720P = new Definition(720, 720);
    Definition STANDARD_1_1_RATIO_1080P = new Definition(1080, 1080);
    Definition STANDARD_3_4_RATIO_480P = new Definition(480, 640);
    Definition STANDARD_3_4_RATIO_720P = new Definition(720, 960);
    Definition STANDARD_9_16_RATIO_480P = new Definition(480, 854);
    Definition STANDARD_9_16_RATIO_720P = new Definition(720, 1280);
    Definition STANDARD_9_16_RATIO_1080P = new Definition(1080, 1920);

    Definition convertStandardDefinition(ITVKMediaComposition mediaComposition);

    Definition convertStandardDefinition(Definition[] definitions);

    int convertStandardRatio(Definition[] definitions);

    int convertStandardRatio(Definition definition);

    /** A width and height in pixels. */
    class Definition {
        public int width;
        public int height;

        public Definition(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
