package com.brabetix.monkey;

//root game object
public class GameObject {

	//game object id
	public long id; 
	
	/**
	 * id is left at 0 here; nothing in this class assigns it.
	 */
	public GameObject(){
	}
}
