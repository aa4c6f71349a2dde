package com.tencent.tads.view;

public class ImageLoader {


    public static Object getInstance() {
        return null;
    }  // TYPE?  // ImageLoader.getInstance().loadImage(url, new ImageLoader.LoadListener() {
}
