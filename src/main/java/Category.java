import java.util.Vector;

/**
 * A shop: its name, latitude and longitude, plus lists of detail labels and their values that start
 * out empty.
 */
public final class Category {

	public String name;
	public String latitude;
	public String longitude;
	public Vector labels;
	public Vector values;

	public Category(String name, String latitude, String longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
		this.labels = new Vector();
		this.values = new Vector();
	}
	
}
