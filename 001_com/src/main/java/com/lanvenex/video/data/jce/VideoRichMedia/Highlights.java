package com.lanvenex.video.data.jce.VideoRichMedia;

public class Highlights {
}
