/*
 * Describes one media item on the device: its numeric id, file path, name, title, shown duration
 * and optional cover bytes, all filled in through setters. The content URI is never stored but
 * built from the id on each call, so changing the id with setId changes what getUri returns.
 */
package android.supprot.design.widgit.vo;

import android.content.ContentUris;
import android.net.Uri;

import com.torsavia.xplayer.StringCipher;

public class MediaUri {
	private long id;
	private String path = "";
	private String name;
	private String title;
	private String duration;
	private byte[] cover;

	public long getId() {
		return id;
	}

	public Uri getUri() {
		// Appends the id as the last path segment of a fixed base URI, so an id of 42 yields that
		// base followed by "/42".
		return ContentUris.withAppendedId(Uri.parse(StringCipher.decrypt("")), getId());
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(long position) {

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The length as shown, e.g. "03:25". */
	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	/** The embedded cover picture, or null. */
	public byte[] getCover() {
		return cover;
	}

	public void setCover(byte[] cover) {
		this.cover = cover;
	}

}
