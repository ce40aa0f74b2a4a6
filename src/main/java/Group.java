import java.util.Vector;

public final class Group {

	public String name;
	public Vector entries;
	public int order;

	
	/**
	 * order must be a decimal integer string, or parseInt throws NumberFormatException.
	 */
	public Group(String name, String order) {
		this.name = name;
		entries = new Vector();
		this.order = Integer.parseInt(order);
	}
	
}
