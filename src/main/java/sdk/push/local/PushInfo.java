package sdk.push.local;

/**
 * One local push. DateTimeService keeps these in a TreeSet whose first entry is the earliest due:
 * they are ordered by time, then by id, so that two pushes at one moment both stay.
 */
public class PushInfo implements Comparable<PushInfo> {
	public long time;
	public String title;
	public String description;
	public String icon;
	public String iconBig;
	public int id;
	public long delay;
	public int countLeft;

	public PushInfo() {
	}

	public PushInfo(long time, int id, String title, String description, String icon, String iconBig, int countLeft, long delay) {
		this.time = time;
		this.id = id;
		this.title = title;
		this.description = description;
		this.icon = icon;
		this.iconBig = iconBig;
		this.countLeft = countLeft;
		this.delay = delay;
	}

	@Override
	public int compareTo(PushInfo other) {
		int byTime = Long.compare(time, other.time);
		return byTime != 0 ? byTime : Integer.compare(id, other.id);
	}
}
