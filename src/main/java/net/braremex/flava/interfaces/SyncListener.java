/*
 * Callbacks for a sync run: start, end, success and failure, plus progress for each note
 * downloaded or uploaded, with its ids and downloaded file paths.
 */
package net.braremex.flava.interfaces;

import net.braremex.flava.types.FlavaNote;

public interface SyncListener {
    public void onEndSync();
    public void onFailSync();
    public void onSuccessSync();
    public void onStartSync();

    public void onDownloadingFlava(String flavaId, String title, String content);
    public void onSuccessDownload(String thumbnailPath, String flavaId, String dlSmr2FilePath, FlavaNote flavaNote);

    public void onUploadingFlava(String flavaId);
    public void onSuccessUpload(String uuid);
}
