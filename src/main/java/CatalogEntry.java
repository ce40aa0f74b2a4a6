/**
 * Holds a catalog entry's id, title and image URL, as a GLU or PLU reply lists them.
 */
public final class CatalogEntry {

	/**
	 * Public and not final, so any holder may change them after construction.
	 */
	public String id;
	public String title;
	public String imageUrl;

	public CatalogEntry(String id, String title, String imageUrl) {
		this.id = id;
		this.title = title;
		this.imageUrl = imageUrl;
	}
	
}
