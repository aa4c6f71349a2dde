package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;

/**
 * Exports a media composition: start (with the user's info, or defaults), cancel, release, the
 * progress so far, and extra config given by name. Progress and the end are told to the
 * exporter's ITVKExporterListener.
 */
public interface ITVKMediaCompositionExporter {

    void startExport();

    void startExport(TVKUserInfo userInfo);

    void cancelExport();

    void releaseExport();

    int getExportProgress();

    void addExtraConfig(String name, String value);
}
