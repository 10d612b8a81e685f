package com.brabetix.monkey;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A grid of row x col cells, each drawing one tile of a sheet; a cell value of 0 leaves the cell
 * empty.
 */
public class TiledMap extends DrawbleGameObject  implements Moveable{

	private int[][] cellMatrix;
	private int col,row;
	private int cellWidh,cellHeight;
	private int tileRowCount;
	private int tileColCount;
	
	public TiledMap(Bitmap texture,int tileWidth,int tileHeight,int row,int col) {
		//set tiled map texture
		setTexture(texture);
		
		// The sheet must split evenly into tiles; width and height stay the whole sheet's, as set
		// by setTexture.
		if(texture.getWidth()%tileWidth != 0 || texture.getHeight()%tileHeight != 0){
			throw new IllegalArgumentException();
		}
		this.cellWidh = tileWidth;
		this.cellHeight = tileHeight;
		this.row = row;
		this.col = col;
		
		this.tileRowCount = getTexture().getHeight()/tileHeight;
		this.tileColCount = getTexture().getWidth()/tileWidth;
		
		cellMatrix = new int[row][col];
	}
	
	public int getCellWidh() {
		return cellWidh;
	}

	public int getCellHeight() {
		return cellHeight;
	}
	
	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}
	
	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		for(int r = 0; r<row;r++){
			for(int c = 0; c < col ;c++){
				int tileIndex = cellMatrix[r][c];
				// 0 marks an empty cell, so tile ids start at 1.
				if(tileIndex != 0){
					drawMapTile(tileIndex, canvas, paint, getTexture(), this.x + cellWidh*c, this.y + cellHeight*r);
				}
			}
		}
	}
	
	private void drawMapTile(int id,Canvas canvas,Paint paint,Bitmap bitmap,float x,float y){
		
		// Id 7 with 5 tile columns is index 6, which is row 1, col 1.
		int row = (id -1) / tileColCount; //first tile id is 1, but in arrya is 0
		int col = (id -1) - row * tileColCount; 
		
		int sx = col*cellWidh;
		int sy = row*cellHeight;
		
		drawClipImage(canvas, paint, bitmap, x, y, sx, sy, cellWidh, cellHeight);
	}
	
	/**
	 * @param canvas
	 * @param paint
	 * @param bitmap
	 * @param x map's paint location x
	 * @param y map's paint location y
	 * @param sx tile's x in tiled map texture
	 * @param sy tile's y in tiled map texture
	 * @param w tile width
	 * @param h tile height
	 */
	private void drawClipImage(Canvas canvas,Paint paint,Bitmap bitmap,float x,float y,float sx,float sy,int w,int h){
		
		canvas.save();
		// Clips to the cell, then draws the whole sheet offset so the wanted tile lands inside it.
		canvas.clipRect(x , y, w +x, h + y);
		canvas.drawBitmap(bitmap, x - sx, y - sy, paint);
		canvas.restore();
	}
	
	public void setCell(int row,int col,int id){
		// Positions outside the grid throw instead of writing past the matrix.
		if(col < 0 || col >= this.col || row <0 || row >= this.row){
			throw new IndexOutOfBoundsException();
		}
		cellMatrix[row][col] = id;
	}
	
	/**
	 * Takes the column first, unlike setCell, which takes row then col.
	 */
	public int getCell(int col,int row){
		return cellMatrix[row][col];
	}

	/**
	 * Moves without any bounds check; x and y are offsets, not coordinates.
	 */
	public void move(float x,float y) {
		this.x += x;
		this.y += y;
	}
}
