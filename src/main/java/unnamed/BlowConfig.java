package unnamed;

public class BlowConfig {

	/**
	 * Blow counts; MIN_BLOWS 2 and MAX_BLOWS 9 bound a range.
	 */
	public static final int MIN_BLOWS = 2;

	public static final int MAX_BLOWS = 9;

	public static final int TOTAL_BLOWS = 13;
}
