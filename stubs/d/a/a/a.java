// Stand-in for the TextDrawable letter-tile library (not served): a drawable that fills a shape
// with one colour and draws a letter centred on it. Written from what ContactAdapter calls.
package d.a.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

public class a extends ShapeDrawable {

	/** The builder's type as the app holds it. */
	public interface c_2 {
	}

	/** The builder: the app sets the letter (a), the fill colour (b) and the shape (g). */
	public static class b implements c_2 {
		public String a = "";
		public int b = Color.GRAY;
		public Shape g = new RectShape();
	}

	public static c_2 a() {
		return new b();
	}

	private final String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** font null draws the letter in the default bold face. */
	public a(b builder, Typeface font) {
		super(builder.g);
		// No size of its own (-1), as a tile built without one: an ImageView then fills its box with it.
		setIntrinsicWidth(-1);
		setIntrinsicHeight(-1);
		getPaint().setColor(builder.b);
		text = builder.a;
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(font != null ? font : Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Rect r = getBounds();
		textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
		float baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, r.exactCenterX(), baseline, textPaint);
	}
}
