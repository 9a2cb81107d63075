/*
 * A fragment that wraps an ImageEditor view with a toolbar and a strip of thumbnails, one per
 * image layer. The images list and the children of thumbs are kept in the same order, so one index
 * addresses both, and currentImage holds that index. Button handlers change the selection, the
 * layer order or the editor mode, and setEditorMode keeps the toolbar in step with the mode it
 * hands to the editor. Host code must add images only after onCreateView has run, because the add
 * methods use the views found there. Events go back to the host through ImageEditorCallback.
 */
package com.jallevan.editor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.jallevan.editor.ImageEditor.Mode;
import com.jallevan.perfectzombie2.R;

import java.util.ArrayList;
import java.util.Collections;

public class ImageEditorFragment extends Fragment {

	private View rootView = null;
	private ImageEditor editor = null;
	private ImageView btn_add, btn_erase, btn_flip, btn_ok, btn_back,
			btn_erase_undo, btn_layer_up, btn_layer_down, btn_remove,
			btn_add_hint;

	private LinearLayout thumbs, bot_layout;

	/**
	 * Stays 0,0 until the first image is added; initSizes then copies the strip's height into both
	 * axes, so thumbnails are square.
	 */
	private Point thumb_size = new Point();

	private ArrayList<EditorImage> images = new ArrayList<EditorImage>();
	/**
	 * -1 means no image is selected; every handler checks the range before indexing images or
	 * thumbs.
	 */
	private int currentImage = -1;

	private ImageEditorCallback callback;

	public ImageEditorFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_image_editor, container,
				false);

		editor = (ImageEditor) rootView.findViewById(R.id.editor);
		btn_add = (ImageView) rootView.findViewById(R.id.btn_add);
		btn_add_hint = (ImageView) rootView.findViewById(R.id.btn_add_hint);
		btn_erase = (ImageView) rootView.findViewById(R.id.btn_erase);
		btn_flip = (ImageView) rootView.findViewById(R.id.btn_flip);
		btn_erase_undo = (ImageView) rootView.findViewById(R.id.btn_erase_undo);
		btn_ok = (ImageView) rootView.findViewById(R.id.btn_ok);
		btn_back = (ImageView) rootView.findViewById(R.id.btn_back);
		btn_layer_up = (ImageView) rootView.findViewById(R.id.btn_layer_up);
		btn_layer_down = (ImageView) rootView.findViewById(R.id.btn_layer_down);
		btn_remove = (ImageView) rootView.findViewById(R.id.btn_remove);
		thumbs = (LinearLayout) rootView.findViewById(R.id.thumbs);
		bot_layout = (LinearLayout) rootView.findViewById(R.id.bot_layout);

		/* ANIMATE START */
		AlphaAnimation aa = new AlphaAnimation(.5f, 0);
		// The hint fades from half opacity to transparent each second and repeats until the add
		// button is first pressed.
		aa.setDuration(1000);
		aa.setRepeatCount(AlphaAnimation.INFINITE);
		btn_add_hint.startAnimation(aa);

		/*******************/
		/* Button Handlers */
		/*******************/
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setEditorMode(Mode.EDIT);
				btn_add_hint.clearAnimation();
				btn_add_hint.setVisibility(View.INVISIBLE);
				if (callback != null)
					callback.ImageEditorAdd();
			}
		});

		btn_layer_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Needs a layer above the current one: with 3 images and currentImage 1, indexes 1
				// and 2 swap and the selection follows to 2; at index 2 nothing happens.
				if (currentImage >= 0 && currentImage < images.size() - 1) {
					setEditorMode(Mode.EDIT);
					editor.bringLayerUp(images.get(currentImage).layerId);
					// The editor layers, the images list and the thumbnail strip are each
					// reordered, so the three orders stay aligned.
					Collections.swap(images, currentImage, currentImage + 1);
					swapViews(currentImage, currentImage + 1);
					currentImage += 1;
				}
			}
		});

		btn_layer_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of layer up: index 0 is the bottom layer, so it cannot move down.
				if (currentImage > 0 && currentImage < images.size()) {
					setEditorMode(Mode.EDIT);

					editor.bringLayerDown(images.get(currentImage).layerId);
					Collections.swap(images, currentImage, currentImage - 1);
					swapViews(currentImage, currentImage - 1);

					currentImage -= 1;
				}
			}
		});

		btn_erase_undo.setVisibility(View.INVISIBLE);
		btn_erase.setImageResource(R.drawable.btn_erase);
		btn_erase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentImage >= 0 && currentImage < images.size()) {
					// Erase toggles between ERASE and EDIT; in FINAL mode the button does nothing.
					if (editor.getMode() == Mode.ERASE) {
						setEditorMode(Mode.EDIT);
					} else if (editor.getMode() == Mode.EDIT) {
						setEditorMode(Mode.ERASE);
					}
				}
			}
		});

		btn_erase_undo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentImage >= 0 && currentImage < images.size()
						&& editor.getMode() == Mode.ERASE) {
					editor.undoErase();
				}
			}
		});

		btn_flip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentImage >= 0 && currentImage < images.size())
					editor.flipCurrent();
			}
		});

		btn_remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (currentImage >= 0 && currentImage < images.size()) {
					setEditorMode(Mode.EDIT);
					editor.removeCurrent();
					// List and strip drop the same index; the selection then moves to the first
					// thumbnail, or to -1 when none remain.
					images.remove(currentImage);
					thumbs.removeViewAt(currentImage);
					if (thumbs.getChildCount() > 0) {
						setCurrentImage(thumbs.getChildAt(0));
					} else {
						currentImage = -1;
					}
					checkLayers();
				}
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back first leaves FINAL or ERASE; only from EDIT is it passed on to the host as
				// ImageEditorBack.
				if (editor.getMode() == Mode.FINAL) {
					setEditorMode(Mode.EDIT);
					callback.ImageEditorUnDone();
				} else if (editor.getMode() == Mode.ERASE) {
					setEditorMode(Mode.EDIT);
				} else {
					if (callback != null)
						callback.ImageEditorBack();
				}
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setEditorMode(Mode.FINAL);
				if (callback != null)
					callback.ImageEditorDone();
			}

		});

		// Starting state: layer buttons hidden while fewer than two images exist, and the toolbar
		// in EDIT mode.
		checkLayers();
		setEditorMode(Mode.EDIT);
		return rootView;
	}

	/**
	 * Layer reordering only makes sense with at least two images, so the buttons are removed from
	 * layout otherwise.
	 */
	private void checkLayers() {
		if (images.size() > 1) {
			btn_layer_up.setVisibility(View.VISIBLE);
			btn_layer_down.setVisibility(View.VISIBLE);
		} else {
			btn_layer_up.setVisibility(View.GONE);
			btn_layer_down.setVisibility(View.GONE);
		}
	}

	private void initSizes() {
		// If the strip has not been laid out yet its height is 0, so the check repeats on the next
		// add until a real size is read.
		if (thumb_size.x == 0) {
			thumb_size.x = thumbs.getHeight();
			thumb_size.y = thumbs.getHeight();
		}
	}

	public void hide() {
		if (rootView != null)
			rootView.setVisibility(View.INVISIBLE);
	}

	public void show() {
		if (rootView != null)
			rootView.setVisibility(View.VISIBLE);
	}

	public void reset() {
		thumbs.removeAllViews();
		images.clear();
		editor.reset();
		checkLayers();
	}

	public void setCallback(ImageEditorCallback callback) {
		this.callback = callback;
	}

	/**
	 * Switches to FINAL before capturing, then copies the drawing cache so the returned bitmap
	 * stays valid after the cache is disabled and released.
	 */
	public Bitmap getResult() {
		setEditorMode(Mode.FINAL);
		editor.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(editor.getDrawingCache());
		editor.setDrawingCacheEnabled(false);

		return bitmap;
	}

	/**
	 * FINAL hides the ok button and bottom bar but leaves the erase icon and undo button as they
	 * were.
	 */
	public void setEditorMode(Mode mode) {
		if (mode == Mode.ERASE) {
			btn_erase.setImageResource(R.drawable.btn_erase_on);
			btn_erase_undo.setVisibility(View.VISIBLE);
			btn_ok.setVisibility(View.VISIBLE);
			bot_layout.setVisibility(View.VISIBLE);

		} else if (mode == Mode.EDIT) {
			btn_erase.setImageResource(R.drawable.btn_erase);
			btn_erase_undo.setVisibility(View.INVISIBLE);
			btn_ok.setVisibility(View.VISIBLE);
			bot_layout.setVisibility(View.VISIBLE);

		} else if (mode == Mode.FINAL) {
			btn_ok.setVisibility(View.INVISIBLE);
			bot_layout.setVisibility(View.INVISIBLE);
		}
		editor.setMode(mode);
	}

	public void addImageResource(int res) {
		this.addImageResource(res, true);
	}

	/**
	 * Inactive images go to index 0 in both images and thumbs so the two stay aligned; for example
	 * adding an inactive image to [A, B] gives [X, A, B] and shifts every other index by one.
	 */
	public void addImageResource(int res, boolean isActive) {
		initSizes();

		int layerId = editor.addImageResource(res, isActive);

		// Inactive images go to the bottom of the layer list
		if (!isActive) {
			images.add(0, new EditorImage(res, isActive, layerId));
		} else {
			images.add(new EditorImage(res, isActive, layerId));
		}

		// Add Thumbnail
		ImageView thumb = new ImageView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				thumb_size.x, thumb_size.y);
		thumb.setScaleType(ScaleType.CENTER_CROP);
		thumb.setImageResource(res);
		lp.rightMargin = 5;
		thumb.setLayoutParams(lp);
		thumb.setOnClickListener(thumb_click);
		thumb.setPadding(10, 10, 10, 10);
		if (!isActive)
			thumbs.addView(thumb, 0);
		else
			thumbs.addView(thumb);
		// Each added image becomes the current one, which also tells the editor which layer to
		// choose.
		setCurrentImage(thumb);
		checkLayers();
	}

	public void addImageBitmap(final Bitmap bitmap) {
		this.addImageBitmap(bitmap, true);
	}

	/**
	 * Bitmaps are always appended at the top of the list and strip, whatever isActive is.
	 */
	public void addImageBitmap(final Bitmap bitmap, boolean isActive) {
		initSizes();

		int layerId = editor.addImageBitmap(bitmap, isActive);
		images.add(new EditorImage(bitmap, isActive, layerId));

		ImageView thumb = new ImageView(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				thumb_size.x, thumb_size.y);
		lp.rightMargin = 3;
		thumb.setScaleType(ScaleType.CENTER_CROP);
		thumb.setImageBitmap(bitmap);
		thumb.setLayoutParams(lp);
		thumb.setOnClickListener(thumb_click);
		thumb.setPadding(10, 10, 10, 10);
		thumbs.addView(thumb);
		setCurrentImage(thumb);
		checkLayers();
	}

	/**
	 * Removing v1 and inserting at v2 swaps adjacent children, which is how the layer handlers
	 * call it: for A,B,C with v1 0 and v2 1, removing A gives B,C and inserting at 1 gives B,A,C.
	 */
	private void swapViews(int v1, int v2) {
		if (v1 != v2) {
			if (thumbs.getChildCount() > Math.max(v1, v2)) {
				ImageView iv = (ImageView) thumbs.getChildAt(v1);
				thumbs.removeViewAt(v1);
				if (v1 < v2) {
					thumbs.addView(iv, v2);
				} else {
					thumbs.addView(iv, v2);
				}
			}
		}
	}

	/**
	 * iterates through children and highlights the one currently active
	 */
	private void setCurrentImage(View view) {
		// The thumbnail's index is used directly in images, which depends on both lists sharing
		// one order.
		for (int i = 0; i < thumbs.getChildCount(); i++) {
			if (thumbs.getChildAt(i).equals(view)) {
				thumbs.getChildAt(i).setBackgroundResource(
						R.drawable.item_current);
				editor.chooseLayer(images.get(i).layerId);
				currentImage = i;
			} else {
				thumbs.getChildAt(i).setBackgroundResource(R.drawable.item_normal);
			}
		}
	}

	/**
	 * One listener is shared by every thumbnail; the clicked view itself identifies which layer to
	 * select.
	 */
	View.OnClickListener thumb_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setCurrentImage(v);
		}
	};

	/**
	 * Holds the image source, either a resource id or a bitmap, with the layer id the editor
	 * returned; only layerId is read in this class.
	 */
	private class EditorImage {
		private int resId = -1;
		private int layerId = -1;
		private Bitmap bitmap = null;
		private boolean isActive = true;

		public EditorImage(int resId, boolean isActive, int layerId) {
			this.resId = resId;
			this.isActive = isActive;
			this.layerId = layerId;
		}

		public EditorImage(Bitmap bitmap, boolean isActive, int layerId) {
			this.bitmap = bitmap;
			this.isActive = isActive;
			this.layerId = layerId;
		}
	}

	/**
	 * Implemented by the host to react to the done, undo-done, back and add buttons.
	 */
	public interface ImageEditorCallback {
		public void ImageEditorDone();

		public void ImageEditorUnDone();

		public void ImageEditorBack();

		public void ImageEditorAdd();
	}
}
