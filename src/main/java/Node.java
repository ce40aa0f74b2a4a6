import java.util.Vector;

/**
 * A named entry list with count, index and total counters, all starting at 0.
 */
public final class Node {

	public String name;
	public int count;
	public int index;
	public int total;
	public Vector entries;

	
	public Node(String name) {
		this.name = name;
		this.count = 0;
		this.index = 0;
		this.total = 0;
		entries = new Vector();
	}
	
}
