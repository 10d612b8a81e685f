/*
 * Base for bitmap-backed objects whose x and y mark the top-left corner and whose width and height
 * come from the texture. It draws the texture at (x, y) while visible, and derives a drawing
 * rectangle and a centre from those four fields; Layer uses the rectangle to test touches.
 */
package com.brabetix.monkey;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

public abstract class DrawbleGameObject extends GameObject implements Drawable{
	
	private boolean visibale = true;
	
	public int width;
	public int height;
	public float x;
	public float y;
	
	public int parantLayerIndex = -1;
	
	public Bitmap texture;
	
	private boolean touchable = false;
	
	
	/**
	 * Width and height follow the bitmap, so getDrawingRect and getCentre match what onDraw
	 * paints.
	 */
	public void setTexture(Bitmap bitmap){
		this.texture = bitmap;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}
	
	public RectF getDrawingRect(){
		return new RectF(x, y, x+width, y+height);
	}
	
	public void setTouchable(boolean touchable){
		this.touchable = touchable;
	}
	
	public boolean isTouchable(){
		return touchable;
	}
	
	public Bitmap getTexture(){
		return texture; 
	}
	
	public void onDraw(Canvas canvas,Paint paint) {
		if(visibale){
			canvas.drawBitmap(texture, x, y, paint);
		}
	}
	
	public void centreTo(PointF centre){
		// Halving by right shift rounds odd sizes down: width 5 centred at x 10 puts x at 8.
		x = centre.x - (width>>1);
		y = centre.y - (height>>1);
	}
	
	public boolean isVisibale() {
		return visibale;
	}

	public void setVisibale(boolean visibale) {
		this.visibale = visibale;
	}
	
	public PointF getCentre(){
		return new PointF(x + (width>>1), y + (height>>1));
	}
}
