import java.util.Vector;

public final class Group {

	public String name;
	public Vector entries;
	public int unit;

	
	/**
	 * unit (0 for feet, 1 for meters) must be a decimal integer string, or parseInt throws
	 * NumberFormatException.
	 */
	public Group(String name, String unit) {
		this.name = name;
		entries = new Vector();
		this.unit = Integer.parseInt(unit);
	}
	
}
