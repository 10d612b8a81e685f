/*
 * Loads bitmaps from the app's assets. The path is the static folder set by setTexturePath, joined
 * to the file name with the platform separator.
 */
package com.brabetix.monkey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TextureFactory {
	
	public static String texturePath ;
	
	public static void setTexturePath(String path){
		texturePath = path;
	}

	public static Bitmap load(Context context,String fileName) {
		Bitmap t = null;
		try {
			InputStream in = context.getResources()
					.getAssets().open(texturePath + File.separator + fileName);
			t = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return t;
	}
}
