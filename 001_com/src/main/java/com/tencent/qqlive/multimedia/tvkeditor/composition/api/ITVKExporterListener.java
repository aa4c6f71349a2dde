package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

/** Told of an export's progress: started, completed, canceled, or failed at a step with an error. */
public interface ITVKExporterListener {

    void onExportStart();

    void onExportCompleted();

    void onExportCanceled();

    void onExportFailed(int happendStep, int errorCode);
}
