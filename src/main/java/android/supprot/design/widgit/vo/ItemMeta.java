package android.supprot.design.widgit.vo;

import com.torsavia.xplayer.StringCipher;

public class ItemMeta {

	private String tag = StringCipher.decrypt("");
	private String source;
	private String extra;
	private String key;
	private boolean selected;
	private int count;
	private String summary;
	private boolean external;

	public String getSummary() {
		return summary;
	}

	public int getCount() {
		return count;
	}

	public String getExtra() {
		return extra;
	}

	public String getSource() {
		return source;
	}

	public String getTag() {
		return tag;
	}

	public String getKey() {
		return key;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/** The item's name is kept as its key and its link as its source. */
	public String getName() {
		return key;
	}

	public String getUrl() {
		return source;
	}

	/** True when the link opens outside the browser (an app or its store page). */
	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}
}
