package com.brabetix.monkey;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

/**
 * A drawable with sheet-frame animation, scaled and rotated drawing, and timed moves run by
 * logic().
 */
public class Sprite extends DrawbleGameObject implements Moveable,Logical {
		
	/**
	 * flag to clean up
	 */
	public volatile boolean ready2CleanUp = false;
	
	//action
	private PointF moveStart,moveDest;
	private ActionCallback callback;
	private boolean moving = false;
	private float moveDx,moveDy;
	private long totalMoveTime;
	private long passedMoveTime;
	private int passedFrames;
	private long totalMoveFrames;
	@SuppressWarnings("unused")
	private long moveLength;
	private SpriteLogicThread mainThread;
	private int logicSpan = 10;
	
	//frames
	private int colFrameCount;
	private int rowFrameCount;
	private int frameCount;
	private int[] frameSequence;
	private int currentFrameId;
	
	//scale attribute
	private float angel = 0;
	private float scale = 1;
	
	//move in bounds
	private RectF bounds;
	
	
	public void setTexture(Bitmap texture){
		super.setTexture(texture);
		// A plain texture is a single frame, so onDraw takes the whole-bitmap path.
		frameCount = 1;
	}
	
	public float getAngel() {
		return angel;
	}

	public void setAngel(float angel) {
		this.angel = angel;
	}

	public void setTexture(Bitmap bitmap,int frameWidth,int frameHeight){
		// The sheet must split evenly: 256x128 with 64x64 frames gives 4 columns, 2 rows and 8
		// frames.
		if(bitmap.getWidth()%frameWidth != 0 || bitmap.getHeight()%frameHeight != 0){
			throw new IllegalArgumentException();
		}
		this.texture = bitmap;
		// Width and height become one frame's size, so hit rects and centring use a frame, not the
		// whole sheet.
		this.width  = frameWidth;
		this.height = frameHeight;
		this.rowFrameCount  = bitmap.getHeight()/frameHeight;
		this.colFrameCount  = bitmap.getWidth()/frameWidth;
		this.frameCount     = rowFrameCount * colFrameCount;
	}
	
	public void scale(float scale){
		this.scale = scale;
	}
	
	public void rotate(float angel){
		this.angel = angel;
	}
	
	public void setFrameSequence(int[] sequence){
		// An empty sequence throws; the array is copied, so later changes to the caller's array
		// don't alter playback.
		if(sequence.length < 1){
			throw new IllegalArgumentException();
		}
		this.frameSequence = new int[sequence.length];
		System.arraycopy(sequence, 0, this.frameSequence, 0, sequence.length);
		
		this.currentFrameId = 0;
	}
	
	@Override
	public void onDraw(Canvas canvas,Paint paint) {
		
		if(isVisibale()){
			if(frameCount == 1){ //only one frame | no frames
				doDraw(canvas, paint);
			}else{//more frames

				// Without a sequence, frame 0 is always shown.
				int targetFrameId = 0;
				if(frameSequence != null){
					targetFrameId = frameSequence[currentFrameId];
				}
				
				//mapping linear id ot graphic tile id
				int row = targetFrameId / colFrameCount;
				// Frames are row-major: with 4 columns, frame 6 is row 1, col 2, read from
				// (2*width, 1*height).
				int col = targetFrameId - row * colFrameCount;
				
				int sx = col*width;
				int sy = row*height;
				
				drawClipImage(canvas, paint,getTexture(), this.x, this.y, sx, sy, width, height);		
			}	
		}
			
	}
	
	public void nextFrame(){
		if(frameSequence != null){
			// Wraps back to the start after the last entry.
			currentFrameId = (currentFrameId + 1)%frameSequence.length;
		}
	}
	
	private void doDraw(Canvas canvas,Paint paint){
		canvas.save();
		// Scales and rotates about the sprite's centre, as drawClipImage does for frames.
		canvas.scale(scale, scale, x + (width>>1), y + (height>>1));
		canvas.rotate(angel, x + (width>>1), y + (height>>1));
		canvas.drawBitmap(getTexture(), this.x, this.y,paint );
		canvas.restore();
	}
	
	/**
	 * @param canvas
	 * @param paint
	 * @param bitmap
	 * @param x sprite's paint location x
	 * @param y sprite's paint location y
	 * @param sx frame's x in sprite texture
	 * @param sy frame's y in sprite texture
	 * @param w frame width
	 * @param h frame height
	 */
	private void drawClipImage(Canvas canvas,Paint paint,Bitmap bitmap,float x,float y,float sx,float sy,int w,int h){
		
		Rect src = new Rect();
		src.left = (int)sx;
		src.right = (int)(sx + w);
		src.top = (int)sy;
		src.bottom = (int)(sy + h);
		
		RectF dest = new RectF();
		dest.left = x;
		dest.right = x + w;
		dest.top = y;
		dest.bottom =  y + h;
		
		canvas.save();
		// Scale and rotation both pivot on the frame centre, so the frame stays in place as it
		// grows or turns.
		canvas.scale(scale, scale,(w>>1) + x, (h>>1) + y);
		canvas.rotate(angel,(w>>1) + x, (h>>1) + y);
		canvas.drawBitmap(bitmap, src, dest, paint);
		canvas.restore();
	}
	

	public void enableLogicThread(){
		mainThread = new SpriteLogicThread(new Runnable() {
			
			public void run() {
				// Loops until ready2CleanUp is set; each call to enableLogicThread starts another
				// thread.
				while(!ready2CleanUp){
					logic();
					try {
						Thread.sleep(logicSpan);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mainThread.setName("Sprite logic thread");
		mainThread.start();
	}
	
	public void setBounds(RectF bounds){
		this.bounds = bounds;
	}
	
	public final boolean collidesWith(Sprite s){
		
		// Invisible sprites never collide; the overlap test uses the unrotated, unscaled drawing
		// rects.
		if(isVisibale() && s.isVisibale()){
			return RectF.intersects(getDrawingRect(), s.getDrawingRect());
		}else{
			return false;
		}
	}
	
	public RectF getBounds(){
		return bounds;
	}
	
	public void move(float dx,float dy){
		// Moves only when bounds are set and the new position stays inside them; otherwise nothing
		// changes.
		if(bounds != null){
			if(!(this.x + dx < bounds.left  || this.y + dy < bounds.top || this.x + dx > bounds.right || this.y + dy > bounds.bottom)){
				this.x += dx;
				this.y += dy;	
			}
		}
		
	}

	public void logic() {
		
		if(moving){
			
			//reached the destination
			float deltaX = Math.abs(this.x - moveDest.x);
			float deltaY = Math.abs(this.y - moveDest.y);
			// Snaps to the destination once within one step on both axes, then fires the callback.
			if(deltaX <= Math.abs(moveDx) && deltaY <= Math.abs(moveDy)){
				this.x = moveDest.x;
				this.y = moveDest.y;
				moving = false;
				if(callback != null){
					callback.onActionEnd(this);
				}else{
					Log.e("callback", "null!");
				}
			}else{
				passedFrames ++;
	            // Long division happens first: 1000 ms left with a 10 ms span gives 100 ticks, and
	            // less than one span gives 0.
	            double remainTotalFrames = (totalMoveTime - passedMoveTime)/logicSpan;
	            
	            // With less than one span left, only time advances on this tick.
	            if(remainTotalFrames == 0){
	            	passedMoveTime += logicSpan;
	            	return;
	            }
	            // Once the time is up, the rest of the way is one step.
	            if(remainTotalFrames < 0){
	            	remainTotalFrames = 1;
	            }
	          
	            //re-calcule the moving speed
	            moveDy = (float) ((this.moveDest.y- this.y)/remainTotalFrames);
	            moveDx = (float) ((this.moveDest.x- this.x)/remainTotalFrames);
	            
				move(moveDx, moveDy);
				passedMoveTime += logicSpan;
			}
		}
	}	
	/**
	 * sprite move to a point in duration time
	 * @param x
	 * @param y
	 * @param inTime
	 */
	public final void moveTo(float x,float y,long inTime){
		this.moving = false;
		moveStart   = new PointF(this.x,this.y);
		moveDest    = new PointF(x,y);
		// inTime is in milliseconds, the same unit logicSpan sleeps in.
		totalMoveTime = inTime;
		passedFrames = 0;
		this.passedMoveTime = 0;
		// No step is kept from the last move: logic()'s arrival test compares with this one's.
		moveDx = 0;
		moveDy = 0;
		
		this.moveLength = (long)Math.sqrt((this.moveDest.x-this.x)*(this.moveDest.x-this.x) + (this.moveDest.y-this.y)*(this.moveDest.y-this.y));
		
		this.moving = true;
	}
	
	public final void moveTo(float x,float y,long inTime,ActionCallback callback){
		// The callback is kept for later moves until removeCallBack clears it.
		this.callback = callback;
		moveTo(x, y, inTime);
	}

	public final void moveInLine(float x,float y,float lineSpeed){
		
	}
	
		
	public void removeCallBack(){
		this.callback = null;
	}
			
}
