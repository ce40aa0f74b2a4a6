import java.util.Vector;

/**
 * A product: its name and text, plus lists of gallery image URLs, their page texts and model rows
 * that start out empty.
 */
public final class Subject {

	public String name;
	public String text;
	public Vector imageUrls;
	public Vector pageTexts;
	public Vector models;

	
	public Subject(String name, String text) {
		this.name = name;
		this.text = text;
		imageUrls = new Vector();
		pageTexts = new Vector();
		models = new Vector();
	}
	
}
