/*
 * Shows an original photo with a processed version blended on top of it, and renders the same
 * stack into a full-resolution bitmap with a watermark. setOverlayMode picks one of three blends
 * (plain, SCREEN or ADD) and sets a color matrix on each layer's paint. The processed layer's
 * alpha comes from mOpacity, which addOpacity changes by drag distance and checkOpacity clamps and
 * scales per mode. The original must be drawn before the processed layer, because the original's
 * draw sets the shared mRectDst and the processed draw reuses it, so the two layers line up.
 */
package com.soldania.cartoonpainteffect.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.soldania.cartoonpainteffect.R;

public class PictureView extends View
{
	//快速修改的程度
	private static final int DIFF_VELOCITY = 2;

	/**
	 * Blend modes handled by setOverlayMode and checkOpacity; OVERLAY_MODE_COUNT equals the number
	 * of modes listed before it.
	 */
	public static final int OVERLAY_MODE_CLEAN  = 0;
	public static final int OVERLAY_MODE_SCREEN = 1;
	public static final int OVERLAY_MODE_ADD    = 2;
	public static final int OVERLAY_MODE_COUNT  = 3;

	private Bitmap mOriginalBitmap;
	private Bitmap mProcessedBitmap;
	/**
	 * Kept within 0..1 by checkOpacity and applied only to the processed layer's paint.
	 */
	private float  mOpacity     = 1.0f;
	private int    mOverlayMode = OVERLAY_MODE_CLEAN;

	/**
	 * Shared destination rectangle: the original bitmap's draw sets it and the processed bitmap's
	 * draw reuses it, so both layers cover the same area.
	 */
	private RectF mRectDst;
	private Rect  mRectSrc;
	private Paint mPaint;
	private Paint mOriginalPaint;
	private Paint mWatermarkPaint;

	
	public PictureView(Context context)
	{
		super(context);

		init();
	}

	public PictureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public PictureView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init();
	}

	private void init()
	{
		mRectDst = new RectF();
		mRectSrc = new Rect();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		// mOpacity is still 1.0 here, so the processed layer starts fully opaque (alpha 255).
		mPaint.setAlpha((int) (255.0f * mOpacity));
		mOriginalPaint = new Paint();
		mOriginalPaint.setAntiAlias(true);
		mOriginalPaint.setDither(true);
		mWatermarkPaint = new Paint();
		mWatermarkPaint.setAntiAlias(true);
		mWatermarkPaint.setDither(true);
	}

	public void setProcessedBitmap(Bitmap bitmap)
	{
		this.mProcessedBitmap = bitmap;
	}

	public void setOriginalBitmap(Bitmap bitmap)
	{
		this.mOriginalBitmap = bitmap;
	}

	public int getOverlayMode()
	{
		return mOverlayMode;
	}

	public void setOverlayMode(int overlayMode)
	{
		mOverlayMode = overlayMode;
		// An unknown mode value is stored but leaves both paints as they were; checkOpacity then
		// applies no mode scaling.
		switch (overlayMode)
		{
		case OVERLAY_MODE_CLEAN:
		{
			mPaint.setXfermode(null);

			float valC = 1.0f;
			float valO = 0.0f;
			// Identity 4x5 matrix: every channel keeps its value with no offset, which replaces
			// any filter set by another mode.
			float matrixC[] = 
            { 
				valC, valO, valO, valO, valO, 
				valO, valC, valO, valO, valO, 
				valO, valO, valC, valO, valO, 
				valO, valO, valO, valC, valO 
            };
			mOriginalPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrixC)));
		    mPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrixC)));
			break;
		}
		case OVERLAY_MODE_SCREEN:
		{
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

			//原图：变暗
			float valC = 1.0f;
			float valOffset = -50.0f;
			// Rows are R, G, B, A; each color channel keeps its value minus 50 on the 0..255 scale
			// and alpha is unchanged, so 200 becomes 150 and 30 clamps to 0.
			float matrixC[] = 
            { 
				valC, 0.0f, 0.0f, 0.0f, valOffset, 
				0.0f, valC, 0.0f, 0.0f, valOffset, 
				0.0f, 0.0f, valC, 0.0f, valOffset, 
				0.0f, 0.0f, 0.0f, 1.0f, 0.0f 
            };
			mOriginalPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrixC)));

			//处理后的图：提高对比度
			float valC1 = 1.2f;
			float valOffset1 = -30.0f;
			// Each color channel becomes 1.2 times its value minus 30, so 100 becomes 90 and 200
			// becomes 210.
			float matrixC1[] = 
            { 
				valC1, 0.0f, 0.0f, 0.0f, valOffset1, 
				0.0f, valC1, 0.0f, 0.0f, valOffset1, 
				0.0f, 0.0f, valC1, 0.0f, valOffset1, 
				0.0f, 0.0f, 0.0f, 1.0f, 0.0f 
            };
		    mPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrixC1)));
			break;
		}
		case OVERLAY_MODE_ADD:
		{
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

			//原图：变暗
			float valC = 1.0f;
			float valOffset = -20.0f;
			// The original is darkened by 20 per channel, so 120 becomes 100.
			float matrixC[] = 
            { 
				valC, 0.0f, 0.0f, 0.0f, valOffset, 
				0.0f, valC, 0.0f, 0.0f, valOffset, 
				0.0f, 0.0f, valC, 0.0f, valOffset, 
				0.0f, 0.0f, 0.0f, 1.0f, 0.0f 
            };
			mOriginalPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrixC)));

			//处理后的图：提高对比度并变暗
			float valC1 = 1.2f;
			float valOffset1 = -80.0f;
			// Each color channel becomes 1.2 times its value minus 80, so 100 becomes 40 and 200
			// becomes 160; ADD sums both layers, so these lower values keep the sum lower.
			float matrixC1[] = 
            { 
				valC1, 0.0f, 0.0f, 0.0f, valOffset1, 
				0.0f, valC1, 0.0f, 0.0f, valOffset1, 
				0.0f, 0.0f, valC1, 0.0f, valOffset1, 
				0.0f, 0.0f, 0.0f, 1.0f, 0.0f 
            };
		    mPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrixC1)));
			break;
		}
		default:
		{
			break;
		}
		}

		// The alpha scaling depends on the mode, so it is recomputed after every mode change.
		checkOpacity();
	}

	public void addOpacity(float distance)
	{
		// A positive distance lowers opacity and a negative one raises it; the change is a
		// fraction of the view width.
		this.mOpacity -= (distance / getWidth()) * DIFF_VELOCITY;

		checkOpacity();
	}

	private void checkOpacity()
	{
		if (mOpacity > 1.0f)
		{
			mOpacity = 1.0f;
		}
		else if (mOpacity < 0.0f)
		{
			mOpacity = 0.0f;
		}

		// SCREEN and ADD cap the processed layer at 80 %: opacity 0.5 in SCREEN gives 0.4, so
		// alpha (int)(255 * 0.4) = 102.
		float realOpacity = mOpacity;
		switch (mOverlayMode)
		{
		case OVERLAY_MODE_SCREEN:
		case OVERLAY_MODE_ADD:
		{
			realOpacity *= 0.8f;
			break;
		}
		default:
		{
			break;
		}
		}
		mPaint.setAlpha((int) (255.0f * realOpacity));

		// Redraws the view with the new alpha.
		invalidate();
	}

	public Bitmap getFinalBitmap()
	{
		// The output has the original's pixel size, so the export does not depend on the view
		// size.
		Bitmap bitmap = Bitmap.createBitmap(mOriginalBitmap.getWidth(),
																				mOriginalBitmap.getHeight(),
																				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (mOriginalBitmap != null)
		{
			// With isFinalBitmap true, this call sets mRectDst to the original's full bounds, and
			// the processed bitmap is then stretched to those same bounds.
			drawBitmap(canvas, mOriginalBitmap, mOriginalPaint, true, true);
		}
		if (mProcessedBitmap != null)
		{
			drawBitmap(canvas, mProcessedBitmap, mPaint, false, true);
		}
		drawWatermark(canvas);
		return bitmap;
	}

	private void drawWatermark(Canvas canvas)
	{
		//加载图像
		Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_new);
		//计算水印的长宽比
		float aspectRatio = (float)logoBitmap.getWidth() / (float)logoBitmap.getHeight();
		final int bitmapWidth = mOriginalBitmap.getWidth();
		final int bitmapHeight = mOriginalBitmap.getHeight();
		//水印的高度是原图的 1/8，宽度不超过原图的 1/2
		
		float height = 1.0f / 8.0f * bitmapHeight;
		float width = height * aspectRatio;
		if (width > 1.0f / 2.0f * bitmapWidth)
		{
			width = 1.0f / 2.0f * bitmapWidth;
			height = width / aspectRatio;
		}
		
		RectF rectDst = new RectF(bitmapWidth - width,
							bitmapHeight - height,
							bitmapWidth,
							bitmapHeight);
		Rect rectSrc = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
		
		canvas.drawBitmap(logoBitmap, rectSrc, rectDst, mWatermarkPaint);
	}
	
	/**
	 * On screen, the bitmap is fitted inside the view and centered; for the export, the fitted
	 * size is not used and the bitmap's own bounds are used. When shouldSetRectDst is false, the
	 * rectangle from the previous call is reused.
	 */
	private void drawBitmap(Canvas canvas, Bitmap bitmap, Paint paint, boolean shouldSetRectDst, boolean isFinalBitmap)
	{
		float aspectRatio = (float)bitmap.getWidth() / (float)bitmap.getHeight();
		float height;
		float width;
		float viewAspectRatio = (float)getWidth() / (float)getHeight();
		// Example: a 1080x1920 view (ratio 0.5625) and a 2000x1000 bitmap (ratio 2.0) take the
		// first branch: width 1080, height 540, giving a destination from y = 690 to y = 1230.
		if (viewAspectRatio < aspectRatio)
		{
			width  = getWidth();
			height = width / aspectRatio;
		}
		else
		{
			height = getHeight();
			width = height * aspectRatio;
		}

		if (isFinalBitmap)
		{
			if (shouldSetRectDst)
			{
				mRectDst.set(0.0f,
							 0.0f,
							 bitmap.getWidth(),
							 bitmap.getHeight());
			}
			mRectSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, mRectSrc, mRectDst, paint);
		}
		else
		{
			if (shouldSetRectDst)
			{
				mRectDst.set(getWidth()  / 2.0f - width / 2.0f,
							 getHeight() / 2.0f - height / 2.0f,
							 getWidth()  / 2.0f + width / 2.0f,
							 getHeight() / 2.0f + height / 2.0f);
			}
			mRectSrc.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, mRectSrc, mRectDst, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (mOriginalBitmap != null)
		{
			// The original is drawn twice into the same centered rectangle: first with no paint,
			// then through mOriginalPaint's mode filter.
			drawBitmap(canvas, mOriginalBitmap, null, true, false);
			drawBitmap(canvas, mOriginalBitmap, mOriginalPaint, true, false);
		}
		if (mProcessedBitmap != null)
		{
			// The processed layer reuses the rectangle set above; without an original it keeps its
			// last value, which starts out empty.
			drawBitmap(canvas, mProcessedBitmap, mPaint, false, false);
		}
	}
}
