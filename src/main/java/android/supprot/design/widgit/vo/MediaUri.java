package android.supprot.design.widgit.vo;

import android.content.ContentUris;
import android.net.Uri;

import com.torsavia.xplayer.StringCipher;

public class MediaUri {
	private long id;
	private String path = "";
	private String name;

	public long getId() {
		return id;
	}

	public Uri getUri() {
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

}
