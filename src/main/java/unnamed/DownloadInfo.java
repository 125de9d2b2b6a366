/*
 * A mutable record of a name, a list of PageMediaItem downloads and a paused flag. The constructor
 * stores the values through the setters, and getDownloads returns the same list reference that was
 * stored.
 */
package unnamed;

import com.liulishuo.filedownloader.vo.PageMediaItem;

import java.util.List;

public class DownloadInfo {

    public DownloadInfo(
        String name,
        List<PageMediaItem> downloads,
        boolean paused) {

        setName(name);
        setDownloads(downloads);
        setPaused(paused);
    }

    public String getName() {
        return name;
    }

    public List<PageMediaItem> getDownloads() {
        return downloads;
    }

    public boolean isPaused() {
        return paused;
    }


    public void setName(String name) {
        this.name = name;
    }


    public void setDownloads(List<PageMediaItem> downloads) {
        this.downloads = downloads;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    private String name;
    private List<PageMediaItem> downloads;
    private boolean paused;
}
