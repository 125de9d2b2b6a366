/*
 * Describes one found source by its URL and a type code. Depending on the constructor used, it
 * also carries either a list index with an optional MIME type, or a title and host. Any field a
 * constructor does not set stays null or 0 until its setter is called.
 */
package android.supprot.design.widgit.vo;

public class SourceInfo {
	private int index;
	private int type;
	private String host;
	private String title;
	private String url;
	private String mimeType;

	public SourceInfo(String url, int index, String mimeType, int type) {
		setUrl(url);
		setIndex(index);
		setMimeType(mimeType);
		setType(type);
	}

	/**
	 * Leaves every field at its default: null for the strings and 0 for index and type.
	 */
	public SourceInfo() {
	}

	public SourceInfo(String url, int index, int type) {
		setUrl(url);
		setIndex(index);
		setType(type);
	}

	public SourceInfo(String url, String title, String host, int type) {
		setUrl(url);
		setTitle(title);
		setHost(host);
		setType(type);
	}

	public int getIndex() {
		return index;
	}

	public String getHost() {
		return host;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

}
