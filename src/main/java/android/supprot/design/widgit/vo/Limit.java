/*
 * Holds one long limit, which starts at 8 until setLimit changes it.
 */
package android.supprot.design.widgit.vo;

public class Limit {
	private long limit = 8;

	public long getLimit() {
		return limit;
	}

	public void setLimit(long limit) {
		this.limit = limit;
	}
}
