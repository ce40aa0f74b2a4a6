/**
 * Three integer fields, offset, length and capacity, each starting at 0.
 */
public final class Stats {

	public int offset = 0;
	public int length = 0;
	public int capacity = 0;
	
}
