/*
 * Extends ImageView to draw, on top of its normal content, either an SVGItem's paths as white
 * outlines or a downsampled asset bitmap. Either one is scaled into a centered box, with a white
 * border drawn 5 px outside it. The box width comes from a dimension or from setWidth, minus a 20
 * px inset. Its height is the width times viewRatio, which setMagazineBmp sets from the asset's
 * aspect ratio. setMagazineBmp does nothing when item is null, so call setItem first. The setters
 * only store values, and the next draw uses them.
 */
package com.me.hoavt.photo.beaufilterphoto.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.beaufilterphoto.util.BitmapUtils;
import com.me.hoavt.photo.lib_collage.svg.SVGItem;

import java.io.IOException;
import java.io.InputStream;

import project.individual.hoavt_58.beautyphotoapp.R;

@SuppressLint("AppCompatCustomView")
public class SvgImageView extends ImageView {
	private static final String TAG = SvgImageView.class.getSimpleName();
	private Paint strokePaint;
    private boolean isMagazine;
	private Matrix matrix = null;
	private SVGItem item = null;
	private Paint borderPaint = null;
	private int width = 0;
	private int height = 0;
	private float viewRatio = 1;
	private Bitmap magazineBitmap;
	/**
	 * Subtracted from every width given, so the box is 20 px narrower than requested.
	 */
	private final float inset=20f;
	public SvgImageView(Context context) {
		super(context);
		initView();
	}

	public SvgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SvgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		borderPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);

		strokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setColor(Color.WHITE); 
		strokePaint.setStyle(Paint.Style.STROKE);
		// Outline width for the SVG paths. The border stroke width is set separately through
		// setStrokeWidthPaint.
		strokePaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.small_width_border_template));	
		
		matrix = new Matrix();
		width = getResources().getDimensionPixelSize(R.dimen.icon_size_standard);
		width=(int)(width-inset);

		if (Build.VERSION.SDK_INT < 18) {
			Logger.d("hardware acceleration");
		    setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		}
	}

	public void setWidth(int width){
		this.width=width;
		this.width=(int)(this.width-inset);
	}

	public void setStrokeWidthPaint(float width){
		borderPaint.setStrokeWidth(width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (item != null && width > 0) {

			// Example: a width of 100 and a viewRatio of 1.5 give a height of 150. The centering
			// offsets below use integer division, so half-pixel remainders are dropped.
			height = (int) (width * viewRatio);
			float left = (getWidth() - width) / 2;
			float top = (getHeight() - height) / 2;
			// Divides the box size by the item's own width and height, mapping the SVG coordinate
			// space onto the box.
			float intrinsicWidth = width / item.width;
			float intrinsicHeight = height / item.height;
			matrix.setScale(intrinsicWidth, intrinsicHeight);
			matrix.postTranslate(left, top);

			if (item.paths != null) {
				if(!isMagazine) {
					for (int i = 0; i < item.paths.size(); i++) {
						Path in = item.paths.get(i);

						// The path is copied so the item's stored path keeps its original
						// coordinates for later draws.
						Path mPath = new Path(in);

						mPath.transform(matrix);
						canvas.drawPath(mPath, strokePaint);
					}
				}
				// Magazine mode draws the bitmap stretched to the box plus 5 px on each side. The
				// same rectangle is used for the border.
				if(isMagazine && magazineBitmap!=null) {
					RectF rectF = new RectF(left - 5, top - 5, left + width + 5, top + height + 5);
					canvas.drawBitmap(magazineBitmap, null, rectF, null);
				}
				// The border is drawn in both modes, but only when the item has paths.
				canvas.drawRect(left - 5, top - 5, left + width + 5, top + height + 5, borderPaint);
			}
		}
	}


	public void setItem(SVGItem item) {
		this.item = item;

	}
    public void setIsMagazine(boolean isMagazine) {
        this.isMagazine = isMagazine;
    }
	public void setViewRatio(float viewRatio) {
		this.viewRatio = viewRatio;
	}
	public void setMagazineBmp(String pathAssets){
		if(item!=null){
			Logger.d(TAG,"setMagazineBmp: pathAssets="+pathAssets);
			Logger.d(TAG,"item: w="+item.width+"_h="+item.height);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds=true;
				// First pass reads only the image bounds to get its aspect ratio.
				InputStream in = getResources().getAssets().open(pathAssets);
				BitmapFactory.decodeStream(in, null, options);
				in.close();
				// Example: an asset of 600x900 gives a ratio of 1.5.
				float ratio=options.outHeight*1f/options.outWidth;
				// The second decode reads about one eighth of each dimension, so 600x900 becomes
				// roughly 75x112.
				options.inSampleSize = 8;
				Logger.d(TAG,"ratio="+ratio);
				Logger.d(TAG,"inSampleSize="+options.inSampleSize);
				setViewRatio(ratio);
				options.inJustDecodeBounds = false;
				// The previous bitmap is recycled before the new one is decoded. The stream is
				// then reopened because the bounds pass consumed it.
				magazineBitmap= BitmapUtils.recycleBitmap(magazineBitmap);
				in = getResources().getAssets().open(pathAssets);
				magazineBitmap = BitmapFactory.decodeStream(in, null,options);
				in.close();

			} catch (IOException e) {
				// The exception is only printed. No state is rolled back.
				e.printStackTrace();

			}
		}

	}
}
