/*
 * Draws one calendar cell's number centred in its bounds with its own Paint, and answers hit tests
 * against those bounds. The centring offsets are measured once, in the constructor, from the text
 * size and digits.
 */
package app.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class DateCell {
	public Rect bounds;
	public int value;

	public int column;
	public int row;
	public Paint paint;
	public int textOffsetX;
	public int textOffsetY;
	public boolean bold;
	public int color;

   public DateCell(int column, int row, int value, Rect bounds,
			float textSize, boolean bold) {
		this.value = value;
		this.column = column;
		this.row = row;
		this.bounds = bounds;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setTextSize(textSize);
		// This default grey is not stored in color, so getColor returns 0 until setColor is
		// called.
		paint.setColor(Color.rgb(102, 102, 102));
		setBold(bold);
		// Half the text width and half of the ascent-plus-descent height; draw subtracts the first
		// from the centre x and adds the second to the centre y, so text 40 px wide starts 20 px
		// left of centre.
		textOffsetX = (int) paint.measureText(String.valueOf(value)) / 2;
		textOffsetY = (int) (-paint.ascent() + paint.descent()) / 2;
	}
	
   public DateCell(int column, int row, int value, Rect bounds,
   			float textSize) 
   {
     this(column,row,value,bounds,textSize,false);
   }

   public void draw(Canvas canvas) {
	   canvas.drawText(String.valueOf(value), bounds.centerX()
				- textOffsetX, bounds.centerY() + textOffsetY, paint);
   }

   public int getColor()
   {
     return color;
   }

   public int getValue() 
   {
     return value;
   }

   public int getRow() {
    return row;
   }

   public int getColumn() 
   {
     return column;
   }

   @Override
   public String toString() {
	   return String.valueOf(value) + '(' + bounds.toString() + ')';
   }

   public boolean contains(int x, int y) {
	   return bounds.contains(x, y);
   }

   /**
    * Changes only the drawing colour, whereas setColor also records it for getColor.
    */
   public void setPaintColor(int color) {
	   paint.setColor(color);
   }

   public Rect getBounds() 
   {
     return bounds;
   }

   public void setBold(boolean b) 
   {
     if (b) 
     {
    	 paint.setFakeBoldText(true);
     }
     else
    	 paint.setFakeBoldText(false);
   }
   
    public void setColor(int color)
    {
      this.color = color;
      paint.setColor(color);
    }
    
}
