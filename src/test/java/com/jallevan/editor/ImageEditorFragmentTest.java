/*
 * Robolectric tests that drive the editor through its fragment and buttons, then check the colours
 * of the rendered result around the view centre. Each test starts a fresh MainActivity whose
 * content holds the editor. Helpers build 40×40 two-coloured squares, send down-move-up touch
 * sequences and read single pixels. pixel restores the mode it saw before reading, so tests can
 * read pixels in the middle of a mode.
 */
package com.jallevan.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jallevan.editor.ImageEditor.Mode;
import com.jallevan.perfectzombie2.MainActivity;
import com.jallevan.perfectzombie2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorFragmentTest {
	private MainActivity activity;
	private ImageEditorFragment fragment;
	private ImageEditor editor;
	/**
	 * Centre of the editor view; a new 40×40 layer covers cx-20 to cx+20 and cy-20 to cy+20.
	 */
	private float cx, cy;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		fragment = (ImageEditorFragment) activity.getSupportFragmentManager()
				.findFragmentById(android.R.id.content);
		editor = (ImageEditor) activity.findViewById(R.id.editor);
		cx = editor.getWidth() / 2f;
		cy = editor.getHeight() / 2f;
	}

	/**
	 * Columns 0 to 19 take the left colour and 20 to 39 the right, so a flip swaps which side of
	 * the centre each colour shows on.
	 */
	private static Bitmap square(int left, int right) {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(left);
		Paint paint = new Paint();
		paint.setColor(right);
		new Canvas(bitmap).drawRect(20, 0, 40, 40, paint);
		return bitmap;
	}

	private int pixel(float x, float y) {
		Mode mode = editor.getMode();
		int color = fragment.getResult().getPixel((int) x, (int) y);
		fragment.setEditorMode(mode);
		return color;
	}

	private void drag(float x0, float y0, float x1, float y1) {
		// A down and one move are enough, since the editor acts on the move's distance from the
		// down point.
		editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
		editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void layersMoveUpAndDownAndRemove() {
		LinearLayout thumbs = (LinearLayout) activity.findViewById(R.id.thumbs);
		fragment.addImageBitmap(square(Color.RED, Color.RED));
		assertEquals(View.GONE, activity.findViewById(R.id.btn_layer_up).getVisibility());
		fragment.addImageBitmap(square(Color.BLUE, Color.BLUE));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_layer_up).getVisibility());
		// The blue square was added second, so it sits on top at the centre.
		assertEquals(Color.BLUE, pixel(cx, cy));

		click(R.id.btn_layer_down);
		// Red showing after layer down means the button acted on the blue layer, the one added
		// last.
		assertEquals(Color.RED, pixel(cx, cy));
		click(R.id.btn_layer_up);
		assertEquals(Color.BLUE, pixel(cx, cy));

		// The first thumbnail selects the red layer; raising it puts red back on top.
		thumbs.getChildAt(0).performClick();
		click(R.id.btn_layer_up);
		assertEquals(Color.RED, pixel(cx, cy));

		// Removing the chosen red layer leaves one thumbnail, and with one layer the up button is
		// hidden again.
		click(R.id.btn_remove);
		assertEquals(Color.BLUE, pixel(cx, cy));
		assertEquals(1, thumbs.getChildCount());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_layer_up).getVisibility());
	}

	@Test
	public void dragMovesOnlyAnActiveLayerOutsideFinal() {
		fragment.addImageBitmap(square(Color.RED, Color.RED));
		// A 60-pixel drag moves the whole square 60 to the right, so the old centre is now empty.
		drag(cx, cy, cx + 60, cy);
		assertEquals(Color.RED, pixel(cx + 60, cy));
		assertEquals(Color.TRANSPARENT, pixel(cx, cy));

		fragment.setEditorMode(Mode.FINAL);
		// In FINAL the editor declines the touch, so the square stays at cx+60.
		drag(cx + 60, cy, cx, cy);
		assertEquals(Color.RED, pixel(cx + 60, cy));

		fragment.reset();
		// An inactive layer ignores drags even in EDIT mode.
		fragment.addImageBitmap(square(Color.RED, Color.RED), false);
		drag(cx, cy, cx + 60, cy);
		assertEquals(Color.RED, pixel(cx, cy));
	}

	@Test
	public void flipMirrorsAndEraseStrokesUndoOneByOne() {
		fragment.addImageBitmap(square(Color.RED, Color.BLUE));
		// cx-10 lies in the red left half; after the flip the blue half is drawn there.
		assertEquals(Color.RED, pixel(cx - 10, cy));
		click(R.id.btn_flip);
		assertEquals(Color.BLUE, pixel(cx - 10, cy));

		click(R.id.btn_erase);
		assertEquals(Mode.ERASE, editor.getMode());
		// Two short vertical strokes clear discs of radius 15 around (cx-10, cy-10) and (cx+10,
		// cy+10); (cx-10, cy+10) is 20 from both, so it stays blue.
		drag(cx - 10, cy - 12, cx - 10, cy - 10);
		drag(cx + 10, cy + 10, cx + 10, cy + 12);
		assertEquals(Color.TRANSPARENT, pixel(cx - 10, cy - 10));
		assertEquals(Color.TRANSPARENT, pixel(cx + 10, cy + 10));
		assertEquals(Color.BLUE, pixel(cx - 10, cy + 10));

		// The first undo restores only the later stroke, so the first hole is still there.
		click(R.id.btn_erase_undo);
		assertEquals(Color.RED, pixel(cx + 10, cy + 10));
		assertEquals(Color.TRANSPARENT, pixel(cx - 10, cy - 10));
		click(R.id.btn_erase_undo);
		// The second undo refills the first stroke's area, which is blue on the flipped square.
		assertEquals(Color.BLUE, pixel(cx - 10, cy - 10));
	}

	@Test
	public void okAndBackStepThroughTheModes() {
		View botLayout = activity.findViewById(R.id.bot_layout);
		// OK switches to FINAL and hides the bottom bar; back returns to EDIT.
		click(R.id.btn_ok);
		assertEquals(Mode.FINAL, editor.getMode());
		assertEquals(View.INVISIBLE, botLayout.getVisibility());
		click(R.id.btn_back);
		assertEquals(Mode.EDIT, editor.getMode());
		assertEquals(View.VISIBLE, botLayout.getVisibility());

		// With no layer present, erase leaves the mode at EDIT.
		click(R.id.btn_erase);
		assertEquals(Mode.EDIT, editor.getMode());
		fragment.addImageBitmap(square(Color.RED, Color.RED));
		click(R.id.btn_erase);
		// From ERASE, back returns to EDIT instead of closing; the next back in EDIT finishes the
		// activity.
		click(R.id.btn_back);
		assertEquals(Mode.EDIT, editor.getMode());
		click(R.id.btn_back);
		assertTrue(activity.isFinishing());
	}
}
