/*
 * Holds a named group of media files with two aggregates that are computed lazily and cached.
 * getTotalDuration sums each file's dateAdded value. getLatestTime takes the largest getPosition()
 * among files that have no recent record, and gives 0 when none qualify. Each cache is rebuilt
 * when it is unset (-1) or when the file count differs from the count it was built at.
 * resetLatestTime forces the next call to recompute.
 */
package com.torsavia.xplayer.content;

import java.util.List;

public class MediaGroup {
  public String name;
  public String key;
  public List<MediaFileInfo> files;
  public List<MediaFileInfo> extraFiles;
  public int id;
  public boolean isPrimary = false;
  private boolean flagged;
  private long timestamp;

  public MediaGroup(String name, String key, List<MediaFileInfo> files) {
    this.name = name;
    this.key = key;
    this.files = files;
  }

  public MediaGroup(String name, String key, List<MediaFileInfo> files, long lastModified) {
    this.name = name;
    this.key = key;
    this.files = files;
    timestamp = lastModified;
  }

  public void resetLatestTime() {
    latestTime = -1;
  }

  private long totalDuration = -1;
  private int cachedCount = -1;

  public long getTimestamp() {
    return timestamp;
  }

  public int getSize() {
    return files != null ? files.size() : 0;
  }

  public long getTotalDuration() {
    // Only a change in size triggers a rebuild. Replacing one file with another keeps the old
    // total until the count differs.
    if (totalDuration < 0L || cachedCount != getSize()) {
      totalDuration = 0;
      cachedCount = getSize();
      if (files != null) {
        for (MediaFileInfo mediaFileInfo : files) {
          totalDuration += mediaFileInfo.dateAdded;
        }
      }
    }
    return totalDuration;
  }

  private long latestTime = -1;
  private int lastCount = -1;

  public long getLatestTime() {
    if (latestTime < 0L || lastCount != getSize()) {
      latestTime = 0;
      lastCount = getSize();
      long latestAll = 0;
      if (files != null) {
        for (MediaFileInfo mediaFileInfo : files) {
          long position = mediaFileInfo.getPosition();
          if (mediaFileInfo.getRecentRecord() == null) {
            latestTime = Math.max(position, latestTime);
          }
          latestAll = Math.max(position, latestAll);
        }
      }
    }
    return latestTime;
  }

  public boolean isFlagged() {
    return flagged;
  }

  public void setFlagged(boolean flagged) {
    this.flagged = flagged;
  }
}
