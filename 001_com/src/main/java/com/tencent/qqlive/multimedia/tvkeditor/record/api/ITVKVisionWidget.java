package com.tencent.qqlive.multimedia.tvkeditor.record.api;

/** A vision widget (beauty, filter, sticker...) applied to the picture of a track. */
public interface ITVKVisionWidget {

    /** Told of a vision widget's events; set through ITVKVideoTrackInstruction.setOnEventCallBack. */
    interface IEventCallback {
    }
}
