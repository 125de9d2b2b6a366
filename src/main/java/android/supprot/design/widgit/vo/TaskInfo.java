/*
 * Pairs a name with a count and a done flag; the constructor sets count and name, and done stays
 * false until setDone is called.
 */
package android.supprot.design.widgit.vo;

public class TaskInfo {
	private String name;
	private int count;
	private boolean done;

	public TaskInfo(int count, String name) {
		setCount(count);
		setName(name);
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
