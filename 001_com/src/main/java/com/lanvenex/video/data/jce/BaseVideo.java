package com.lanvenex.video.data.jce;

public class BaseVideo {
}
