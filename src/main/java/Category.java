import java.util.Vector;

/**
 * Holds a name, label and description, plus item and extra lists that start out empty.
 */
public final class Category {

	public String name;
	public String label;
	public String description;
	public Vector items;
	public Vector extras;

	public Category(String name, String label, String description) {
		this.name = name;
		this.label = label;
		this.description = description;
		this.items = new Vector();
		this.extras = new Vector();
	}
	
}
