/*
 * Keeps a bounded list of drawable children, draws them in insertion order and finds the first
 * touchable child under a touch. addChild refuses duplicates and any addition once the count
 * reaches the capacity given to the constructor, returning false. Children are removed by index or
 * by object.
 */
package com.brabetix.monkey;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

public class Layer extends DrawbleGameObject {
		
	private int MAX_CAP = 200;
	
	private FixedSizeArray<DrawbleGameObject> gameObjects;
	
	public Layer(int maxGameObjectsCount){
		gameObjects = new FixedSizeArray<DrawbleGameObject>(maxGameObjectsCount);
		// Replaces the default 200 so addChild's limit equals the array's size.
		MAX_CAP = maxGameObjectsCount;
	}
	
	public int getObjectCount(){
		return gameObjects.getCount();
	}
	
	public boolean containsObject(DrawbleGameObject object){
		return gameObjects.find(object, true) != -1;
	}
	
	public DrawbleGameObject onTouch(MotionEvent event){
		DrawbleGameObject res = null;
		// Raw coordinates are compared with each child's x and y, so those are treated as screen
		// positions.
		PointF pointF = new PointF(event.getRawX(),event.getRawY());
		for(int i = 0; i<gameObjects.getCount(); i++){
			DrawbleGameObject object = gameObjects.get(i);
			if(object != null && MonkeyUtil.pointInRect(object.getDrawingRect(), pointF)){
				if(object.isTouchable()){
					res = gameObjects.get(i);
					// The first match wins, so a child added earlier is picked over a later one
					// painted on top of it.
					break;
				}
			}
		}
		return res;
	}
	
	public void onDraw(Canvas canvas,Paint paint) {
		for(int i = 0; i<gameObjects.getCount(); i++){
			DrawbleGameObject object = gameObjects.get(i);
			if(object != null){
				object.onDraw(canvas, paint);
			}
		}
	}

	public boolean addChild(DrawbleGameObject gameObject){
		boolean added = false;
		
		if(gameObjects.getCount() < MAX_CAP){
			int index = gameObjects.find(gameObject, false);
			if(-1 == index){
				gameObjects.add(gameObject);
				added = true;
			}else{
				//allready added
				Log.w("Layer", "this object has been added allready!");
			}	
		}else{
			Log.w("Layer", "out of index");
		}
		
		return added;
	}
	
	public boolean removeChild(int index){
		boolean removed = false;
		// An index at or past the current count is refused and false is returned.
		if(index < gameObjects.getCount()){
			gameObjects.remove(index);
			removed = true;
		}
		
		return removed;
	}
	
	public void removeChild(DrawbleGameObject object){
		gameObjects.remove(object, true);
	}
}
