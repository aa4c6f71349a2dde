package com.tencent.tads.main;

import java.util.ArrayList;

/**
 * The urls of an ad video, as handed to the app's player.
 */
public interface IAdVideoItem {

    ArrayList<String> getUrlList();

    String getVid();
}
