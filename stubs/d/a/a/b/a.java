// Stand-in for the TextDrawable library's colour list (not served): a fixed palette of tile
// colours. Written from what ContactAdapter calls.
package d.a.a.b;

import java.util.Arrays;
import java.util.List;

public class a {

	/** The palette the app uses. */
	public static final a b = new a(Arrays.asList(
			0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF7986CB,
			0xFF4FC3F7, 0xFF4DB6AC, 0xFFAED581, 0xFFFFB74D));

	public final List<Integer> a;

	private a(List<Integer> colors) {
		a = colors;
	}
}
