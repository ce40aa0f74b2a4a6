/**
 * A window: its face (0 to 3 for north, south, east, west), width and height, each starting at 0.
 */
public final class Stats {

	public int face = 0;
	public int width = 0;
	public int height = 0;
	
}
