import java.util.Vector;

/**
 * A named room with its width, length and people count, all starting at 0, and its windows.
 */
public final class Node {

	public String name;
	public int length;
	public int width;
	public int people;
	public Vector entries;

	
	public Node(String name) {
		this.name = name;
		this.length = 0;
		this.width = 0;
		this.people = 0;
		entries = new Vector();
	}
	
}
