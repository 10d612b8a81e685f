/*
 * Base for a game screen. It owns a fixed array of layers, all with the same capacity, and creates
 * the ScreenRender view that draws and updates it. load records the launch mode and builds that
 * view, so it has to run before getScreenShot. Drawing walks the layers in index order, so higher
 * indices paint on top. Touches are tested in the same index order, and the first touchable hit
 * goes to the listener. Subclasses supply update, which runs on the render's update thread, and
 * onTouchEvent, the fallback when no object takes a touch.
 */
package com.brabetix.monkey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class Screen {
	
	//launch modes
	public static final int MODE_NORMAL = -1;
	public static final int MODE_ALPHA_IN = 1;
	private int launchMode = MODE_NORMAL;
		
	private Layer[] layers;
	
	private Context mContext;
	private ScreenRender render;
	
	/**
	 * Starts false; finishLaunch is the only code that changes it, setting it to true.
	 */
	private boolean lauchFinished;
	
	private onTouchedListener touchedListener;
	
	/**
	 * @param context
	 * @param layerCount layer count of this screen
	 * @param objCountPerLayer max game objects count per layer 
	 */
	public Screen(Context context,int layerCount,int objCountPerLayer){
		mContext = context;
		layers = new Layer[layerCount];
		for(int i = 0; i<layers.length; i++){
			layers[i] = new Layer(objCountPerLayer);
		}
	}
	
	public int getLaunchMode(){
		return launchMode;
	}
	
	public boolean isLauchFinished(){
		return lauchFinished;
	}
	
	public void finishLaunch(){
		lauchFinished = true;
	}
	
	public void setTouchedListener(onTouchedListener touchedListener){
		this.touchedListener = touchedListener;
	}
	
	public ScreenRender load(int launchMode){
		this.launchMode = launchMode;
		render = new ScreenRender(mContext);
		render.setParent(this);
		return render;
	}
	
	public Bitmap getScreenShot(){
		return render.getDrawingCache();
	}
	
	public boolean addChild(int layerIndex,DrawbleGameObject object){
		// Only the upper bound is checked; an index past the last layer returns false.
		if(layerIndex < layers.length){
			return layers[layerIndex].addChild(object);	
		}
		return false;
	}
	
	public void renderAllLayers(Canvas canvas,Paint paint){
		for(int i = 0; i<layers.length; i++){
			layers[i].onDraw(canvas, paint);
		}
	}
	
	public boolean removeChild(DrawbleGameObject object){
		boolean res = false;
		
		for(int i = 0; i<layers.length; i++){
			Layer layer = layers[i];
			
			// Locking each layer serializes this removal with the per-layer removal below.
			synchronized (layer) { //lock the layer to avoid remove collision  
				int count = layer.getObjectCount();
				for(int j = 0; j<count; j++){
					if(layer.containsObject(object)){
						layer.removeChild(object);
						// Stops at the first layer holding the object, so any other layer's copy
						// stays.
						return true;
					}
				}
			}
		}
		return res;
	}
	
	/**
	 * @param layerIndex targert layer's index
	 * @param object targert child
	 * @return
	 */
	public boolean removeChild(int layerIndex,DrawbleGameObject object){
		boolean success = false;
		
		if(layerIndex < layers.length){
			Layer layer = layers[layerIndex];
			synchronized (layer) {
				layers[layerIndex].removeChild(object);
				success = true;
			}
		}
		
		return success;
	}
	
	public boolean onTouched(MotionEvent event){
		if(touchedListener != null){
			boolean res = false;
			for(int i = 0; i<layers.length; i++){
				// Layer 0 is tested first, even though higher layers paint over it.
				DrawbleGameObject obj = layers[i].onTouch(event);
				if(obj != null){
					touchedListener.onTouched(obj);
					res = true;
					break;
				}
			}
			//res is false, no game object consumes a touch event
			return res;
		}
		return false;
	}
	
	public abstract boolean onTouchEvent(MotionEvent event);
	
	public abstract void update();
}
