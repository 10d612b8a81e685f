/*
 * A SurfaceView that drives a Screen. surfaceCreated starts a render thread, which starts an
 * update thread; both loop while the volatile run flag is set, and surfaceDestroyed clears it. The
 * update thread calls the parent's update roughly every sleepSpan milliseconds. The render thread
 * locks the canvas, paints a white background, the parent's layers and the current fps, then posts
 * the frame. During an alpha-in launch the paint's alpha rises each frame until the launch is
 * marked finished. Touches go first to the parent's objects, then to the parent's own
 * onTouchEvent.
 */
package com.brabetix.monkey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brabetix.test.GameConfig;

public class ScreenRender extends SurfaceView implements SurfaceHolder.Callback,Runnable {
	
	/**
	 * Milliseconds the update thread sleeps between update calls.
	 */
	public static int sleepSpan = 20;
	
	private SurfaceHolder surfaceHolder;
	private Thread mainGameThread;
	
	private Screen parent;
	
	private volatile boolean run = false;
	
	private int alpha = 0;

	public ScreenRender(Context context) {
		super(context);

		surfaceHolder  = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setKeepScreenOn(true);
		setFocusable(true);
		// The drawing cache is what Screen.getScreenShot returns.
		setDrawingCacheEnabled(true);
	}
	
	public void setParent(Screen parent){
		this.parent = parent;
	}	

	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		run = true;
		// This guard avoids starting a thread that is already running; a thread that has ended
		// (the surface was destroyed before) is replaced, since a thread starts only once.
		if(mainGameThread == null || !mainGameThread.isAlive()){
			mainGameThread = new Thread(this);
			mainGameThread.setDaemon(true);
			mainGameThread.setName("Main render");
			mainGameThread.start();
		}
	}
	
	@Override
	public Bitmap getDrawingCache() {
		return super.getDrawingCache();
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		run = false;	
	}
		
	private void doDraw(Canvas canvas){
		//make white backgroud
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		canvas.drawRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight, p);
		if(parent != null){
			if(!parent.isLauchFinished()){ //luanching
				switch (parent.getLaunchMode()) {
				case Screen.MODE_ALPHA_IN:
					p.setAlpha(alpha);
					// Starting at 0, alpha reaches 255 after 85 frames (85 × 3), and then the
					// launch ends.
					alpha += 3;
					if(alpha >= 255){
						alpha = 255;
						parent.finishLaunch();
					}
					break;

				default:
					break;
				}
			}
			parent.renderAllLayers(canvas, p);
		}
		
		//display fps
		p.setColor(Color.RED);
		p.setTextSize(20);
		// Shows the average that FPS last computed, which changes once every 24 frames.
		canvas.drawText("fps:"+FPS.fps, 10, 20, p);
	}

	public void run() {
		Thread update = new Thread(new Runnable() {
			public void run() {
				while(run){
					if(parent != null){
						parent.update();
					}
					//time slice between updates
					try {
						Thread.sleep(sleepSpan);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		update.setDaemon(true);
		update.setName("render update thread");
		update.start();
		
		while(run){
			Canvas canvas = surfaceHolder.lockCanvas(null);
			
			synchronized (surfaceHolder) {
				try {
					doDraw(canvas);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			//do update frame count
			FPS.updateFps();
			
			// With a null canvas, doDraw throws inside the try above and no frame is posted.
			if(canvas != null){
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// parent must already be set by Screen.load when a touch arrives.
		if(!parent.onTouched(event)){
			return parent.onTouchEvent(event);
		}else{
			return true;
		}
	}
}
