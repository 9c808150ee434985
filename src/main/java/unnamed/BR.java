package unnamed;

public class BR {

	/**
	 * Data binding ids: the layout variable, and the PatternState properties selected and highlighted.
	 */
	public static final int model = 2;

	public static final int selected = 9;

	public static final int highlighted = 13;
}
