package com.lanvenex.video.data.jce.playPopup;

public class Popup {
}
