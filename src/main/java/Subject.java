import java.util.Vector;

/**
 * Holds a name and URL, plus chapter, page and link lists that start out empty.
 */
public final class Subject {

	public String name;
	public String url;
	public Vector chapters;
	public Vector pages;
	public Vector links;

	
	public Subject(String name, String url) {
		this.name = name;
		this.url = url;
		chapters = new Vector();
		pages = new Vector();
		links = new Vector();
	}
	
}
