/*
 * Maps each integer id to a string built from that id, so distinct ids always give distinct
 * strings.
 */
package I;

/**
 * Stand-in for the hidden string table that the library's strings are kept in. It decodes
 * nothing: each id gives a placeholder that names it, so every id stays one distinct string.
 */
public class I_2 {

	public static String I(int id)
	{
		return "I" + id;
	}
}
