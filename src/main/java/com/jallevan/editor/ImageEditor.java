/*
 * Draws a stack of bitmap layers, each centred in the view and offset by its own drag, and lets
 * touches move or erase the chosen layer. addImageBitmap copies each image into a mutable layer
 * with a fresh id. chooseLayer picks the layer that touches, flip, undo and remove act on. onDraw
 * paints the list from index 0 upward, so later layers cover earlier ones. In ERASE mode each
 * touch-down saves a copy of the layer's bitmap, so undoErase can step back one stroke at a time,
 * and FINAL mode ignores touches.
 */
package com.jallevan.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stacks images as layers, index 0 at the bottom. In EDIT a drag moves the
 * current layer, in ERASE it clears a round brush on the current layer's
 * image; inactive layers stay as they are.
 */
public class ImageEditor extends View {

	public enum Mode {
		EDIT, ERASE, FINAL
	}

	/**
	 * Width in pixels of the erase line; with the round cap it clears a band 30 wide, 15 either
	 * side of the finger's path.
	 */
	private static final float BRUSH_SIZE = 30;

	/**
	 * Draw order: index 0 is painted first and so sits at the bottom.
	 */
	private ArrayList<Layer> layers = new ArrayList<Layer>();
	/**
	 * Null until chooseLayer finds an id, and again after removeCurrent or reset.
	 */
	private Layer current = null;
	private Mode mode = Mode.EDIT;
	/**
	 * Keeps counting even after reset, so within one view an old id finds no layer rather than a
	 * new one.
	 */
	private int nextLayerId = 0;
	/**
	 * Position of the previous touch event, so each move adds only the distance since then.
	 */
	private float lastX, lastY;
	private Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		// CLEAR writes transparent pixels wherever the stroke lands, so erasing cuts holes in the
		// layer instead of painting a colour.
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		erasePaint.setStyle(Paint.Style.STROKE);
		erasePaint.setStrokeCap(Paint.Cap.ROUND);
		erasePaint.setStrokeWidth(BRUSH_SIZE);
	}

	public int addImageResource(int res, boolean isActive) {
		return addImageBitmap(
				BitmapFactory.decodeResource(getResources(), res), isActive);
	}

	public int addImageBitmap(Bitmap bitmap, boolean isActive) {
		// The copy gives the layer its own mutable bitmap, which the erase Canvas writes into; the
		// new layer is not made current.
		Layer layer = new Layer(bitmap.copy(Bitmap.Config.ARGB_8888, true),
				isActive, nextLayerId++);
		// Inactive images go to the bottom of the layer list
		layers.add(isActive ? layers.size() : 0, layer);
		invalidate();
		return layer.id;
	}

	public void chooseLayer(int layerId) {
		// An unknown id sets current to null, which turns off touches, flip and undo.
		current = findLayer(layerId);
		invalidate();
	}

	public void bringLayerUp(int layerId) {
		// For an unknown id, indexOf(null) gives -1, which the check rejects; otherwise index 1 of
		// 3 swaps with 2, and the top layer stays put.
		int i = layers.indexOf(findLayer(layerId));
		if (i >= 0 && i < layers.size() - 1)
			Collections.swap(layers, i, i + 1);
		invalidate();
	}

	public void bringLayerDown(int layerId) {
		int i = layers.indexOf(findLayer(layerId));
		// Moves one step toward the bottom; index 0 and an unknown id (-1) are left alone.
		if (i > 0)
			Collections.swap(layers, i, i - 1);
		invalidate();
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		// Does not invalidate, since the mode changes only how later touches are handled, not how
		// layers are drawn.
		this.mode = mode;
	}

	public void undoErase() {
		if (current != null && !current.history.isEmpty()) {
			// Each erase touch-down pushed one snapshot, so popping the newest one undoes exactly
			// one stroke.
			current.bitmap = current.history.remove(current.history.size() - 1);
			invalidate();
		}
	}

	public void flipCurrent() {
		if (current != null) {
			current.flipped = !current.flipped;
			invalidate();
		}
	}

	public void removeCurrent() {
		// With current null, remove finds nothing and the list stays as it is.
		layers.remove(current);
		current = null;
		invalidate();
	}

	public void reset() {
		layers.clear();
		current = null;
		invalidate();
	}

	private Layer findLayer(int layerId) {
		for (Layer layer : layers)
			if (layer.id == layerId)
				return layer;
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on the touch-down means the view gets no more events from that gesture.
		if (current == null || !current.isActive || mode == Mode.FINAL)
			return false;
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = x;
			lastY = y;
			// One snapshot per stroke, taken before any pixel is cleared, so undo brings back the
			// image as it was before this stroke.
			if (mode == Mode.ERASE)
				current.history.add(current.bitmap.copy(Bitmap.Config.ARGB_8888, true));
		}
		// On touch-down the delta is zero because lastX was just set; a move from x 100 to 160
		// then adds 60 to dx.
		if (mode == Mode.EDIT) {
			current.dx += x - lastX;
			current.dy += y - lastY;
		} else {
			// erase in the image's own coordinates, mirrored back when flipped
			float left = current.left(), top = current.top();
			float w = current.bitmap.getWidth();
			// View x to bitmap x: with a 400-wide view and a 40-wide bitmap, left is 180, so a
			// touch at 190 maps to 10, or to 40 - 10 = 30 when flipped, which is the pixel drawn
			// at 190.
			float x0 = lastX - left, x1 = x - left;
			if (current.flipped) {
				x0 = w - x0;
				x1 = w - x1;
			}
			// y needs no mirroring because the flip is horizontal only.
			new Canvas(current.bitmap).drawLine(x0, lastY - top, x1, y - top,
					erasePaint);
		}
		// Set after both branches so the next move is measured from here.
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Layer layer : layers) {
			canvas.save();
			if (layer.flipped)
				canvas.scale(-1, 1, layer.left() + layer.bitmap.getWidth() / 2f, 0);
			canvas.drawBitmap(layer.bitmap, layer.left(), layer.top(), null);
			canvas.restore();
		}
	}

	private class Layer {
		private Bitmap bitmap;
		private boolean isActive;
		private int id;
		private boolean flipped = false;
		private float dx = 0, dy = 0;
		/**
		 * Snapshots taken before each erase stroke, newest last.
		 */
		private ArrayList<Bitmap> history = new ArrayList<Bitmap>();

		public Layer(Bitmap bitmap, boolean isActive, int id) {
			this.bitmap = bitmap;
			this.isActive = isActive;
			this.id = id;
		}

		// centred in the view, moved by dx, dy
		private float left() {
			// For a 400-wide view and a 40-wide bitmap this is 180 + dx; it reads the view's
			// current size, so a resize recentres each layer but keeps its offset.
			return (getWidth() - bitmap.getWidth()) / 2f + dx;
		}

		private float top() {
			return (getHeight() - bitmap.getHeight()) / 2f + dy;
		}
	}
}
