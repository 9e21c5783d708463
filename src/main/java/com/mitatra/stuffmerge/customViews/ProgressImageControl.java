package com.mitatra.stuffmerge.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.mitatra.stuffmerge.utilities.Utilities;

/**
 * Image view that combines up to three images in cascade and
 * can draw a colored triangle in its upper left corner.
 */
public class ProgressImageControl extends ImageView {
	
	// in dip
	private final static float TRIANGLE_LENGTH = 10f;
		
	/**
	 * The paint and the path are built once and reused on every draw.
	 */
	private Paint mPaint = new Paint();
	private Path mUpCornerTrianglePath = new Path();
	/**
	 * 0 means no triangle is drawn, so fully transparent black cannot be used as a triangle color.
	 */
	private int mUpCornerTriangleColor = 0;
	
	
	public ProgressImageControl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ProgressImageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressImageControl(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context _context){
		constructUpCornerTriangle(_context);
	}

	/**
	 * Hides the image while progress is shown, shows it otherwise
	 * @param _isProgress - whether progress is in action
	 */
	public void doProgress(boolean _isProgress) {
		setVisibility(_isProgress ? View.GONE : View.VISIBLE);
	}

	/**
	 * Sets Up corner triangle to be drawn
	 * @param _color - color of the triangle
	 */
	public void setUpCornerTriangle(int _color){
		
		// Applies from the next draw, because no redraw is requested here.
		mUpCornerTriangleColor = _color;
	}
	
	/**
	 * Draws the current content of the control and the given image in one bitmap
	 * @param _bmp - additional view
	 * @param _count - indicates layout as main, first or second element
	 * @param _dimension - dimension of the images in pixels 
	 * @return result bitmap
	 */
	private Bitmap drawCascadeBitmap(Bitmap _bmp, int _count, int _dimension){
		
		// Forces a layout at the target size so the current content can be rendered off screen.
		this.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		this.layout(0, 0, _dimension, _dimension);
		Bitmap decodedBitmap = Bitmap.createBitmap(_dimension, _dimension, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(decodedBitmap);
		
		this.draw(canvas);
		
		// Scale down image to draw it as smaller image
		Matrix matrix = new Matrix();
		// The added image is drawn at half size into one quadrant. With _dimension 200, count 1
		// lands at (100,100), bottom right, and count 2 lands at (100,0), top right.
		matrix.postScale(0.5f, 0.5f);
		matrix.postTranslate(_dimension / 2, _count == 1 ? _dimension / 2 : 0);
		canvas.drawBitmap(_bmp, matrix, null);
		
		return decodedBitmap;
	}
	
	/**
	 * Sets source bitmap to control with adding additional bitmap to it
	 * @param _bmp - bitmap to set
	 * @param _dimension - dimension of bitmap
	 */
	public void setImageView(Bitmap _bmp, int _dimension){
		
		if (_bmp == null) return;
		
		Bitmap decodedBitmap = _bmp;
		// The tag counts the images placed so far. Only three fit (0, 1 and 2), and any later
		// bitmap is recycled and dropped.
		int count = getTag() == null ? 0 : (Integer) getTag();
		if (count <= 2){
			
			if (count > 0){
				decodedBitmap = drawCascadeBitmap(_bmp, count, _dimension);
				// The input has been copied into the composite, so it can be recycled.
				_bmp.recycle();
			} 
			
			Utilities.recycle(this);			
			setImageBitmap(decodedBitmap);
			count++;
			setTag(count);
		} else {
			
			_bmp.recycle();
		}
	}
	
	public void setImageView(byte[] _bytes, int _dimension) {
		
		if (_bytes == null || _bytes.length == 0) return;
		
		int count = getTag() == null ? 0 : (Integer) getTag();
		// Unlike the Bitmap overload, extra images are simply ignored here.
		if (count <= 2){
			
			Bitmap decodedBitmap = BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length);
			// If center-crop scaling returns null, the decoded bitmap is used unscaled and not
			// recycled.
			Bitmap resultBitmapTemp = Utilities.scaleCenterCrop(decodedBitmap, _dimension, _dimension);
			Bitmap resultBitmap;
			if (resultBitmapTemp == null){
				resultBitmap = decodedBitmap;
			} else {
				resultBitmap = resultBitmapTemp;
				decodedBitmap.recycle();
			}
			
			Bitmap resultBitmap2 = resultBitmap;
			if (count > 0){
				resultBitmap2 = drawCascadeBitmap(resultBitmap, count, _dimension);
				resultBitmap.recycle();
			} 
			
			Utilities.recycle(this);			
			setImageBitmap(resultBitmap2);
			count++;
			setTag(count);
		}
	}
	
	private void constructUpCornerTriangle(Context _context){
		
		// The dip length is converted to pixels. For example, 10 dip at density 2 gives 20 px.
		int triangleLength = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TRIANGLE_LENGTH, 
				_context.getResources().getDisplayMetrics());
		mPaint.setStyle(Paint.Style.FILL);
		// A right triangle whose right angle sits in the top-left corner.
		mUpCornerTrianglePath.moveTo(0, 0);
		mUpCornerTrianglePath.lineTo(triangleLength, 0);
		mUpCornerTrianglePath.lineTo(0, triangleLength);
		mUpCornerTrianglePath.close();
	}
	
	/**
	 * Makes control ready to process new item
	 */
	public void startProgressAndClearControl() {
		
		Utilities.clearImageView(this, true);
		doProgress(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// draw the corner triangle only when a color is set
		if (mUpCornerTriangleColor != 0){
			mPaint.setColor(mUpCornerTriangleColor);
			canvas.drawPath(mUpCornerTrianglePath, mPaint);
		}
	}	
}
