/*
 * Holds a start and an end as two longs, both set by the constructor; nothing checks that start is
 * at most end.
 */
package android.supprot.design.widgit.vo;

public class Range {
	private long start;
	private long end;

	public Range(long start, long end) {
		setStart(start);
		setEnd(end);
	}

	public long getEnd() {
		return end;
	}

	public long getStart() {
		return start;
	}

	public void setEnd(long end) {
		this.end = end;
	}

	public void setStep(long step) {

	}

	public void setStart(long start) {
		this.start = start;
	}
}
