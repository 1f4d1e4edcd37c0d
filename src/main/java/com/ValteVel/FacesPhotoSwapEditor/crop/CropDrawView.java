/*
 * Shows two crop rectangles that the user can edit, each drawn with the other face bitmap scaled
 * into it, and lets the user drag their corner handles. The four-argument constructor stores the
 * faces in DataManager and builds four corner Points per rectangle from the fRect boxes. Each
 * ColorBall handle wraps one of those same Point objects, so onTouchEvent moves the handles and
 * onDraw reads the moved points. Each draw writes the scaled faces and their rectangles back into
 * DataManager.
 */
package com.ValteVel.FacesPhotoSwapEditor.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.WelteRia.FaceSwapLiveSwapping.DataManager;
import com.ValteVel.FacesPhotoSwapEditor.R;
import com.WelteRia.FaceSwapLiveSwapping.activity.MainActivity;
import com.WelteRia.FaceSwapLiveSwapping.fRect;

import java.util.ArrayList;

public class CropDrawView extends View 
{
    Canvas canvas;    
    Paint paint;
    /**
     * Corners are stored as (startX,startY), (startX,endY), (endX,endY), (endX,startY), so indices
     * 0 and 2 form one diagonal and 1 and 3 the other.
     */
    Point[] points1 = new Point[4];
    Point[] points2 = new Point[4];

    /**
     * Group 1 means a corner of the 0/2 diagonal is held, group 2 one of the 1/3 diagonal, and -1
     * means none is held.
     */
    int groupId1 = -1; 
    int groupId2 = -1;

    private ArrayList<ColorBall> colorballs1 = new ArrayList<ColorBall>();
    private ArrayList<ColorBall> colorballs2 = new ArrayList<ColorBall>();    
    /**
     * Index 0 to 3 of the held handle in its list, or -1 when no handle of that rectangle is held.
     */
    private int balID1 = 0;
    private int balID2 = 0;

	public CropDrawView(Context context) 
	{
		super(context);
		
		paint = new Paint();
		setFocusable(true);
	
		canvas = new Canvas();  
	}

	public CropDrawView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		paint = new Paint();
		setFocusable(true);

		canvas = new Canvas();  
	}
	
	public CropDrawView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}

	public CropDrawView(MainActivity context, Bitmap[] cropBm, fRect[] rc) {
		super(context);		

		paint = new Paint();
		setFocusable(true);
	
		canvas = new Canvas();

		// Both arrays have two slots, filled by onDraw: index i holds face i as fitted into the
		// other rectangle, together with that rectangle.
		DataManager.bmFinalFaces = new Bitmap[2];
		DataManager.bmFaces = cropBm;		

		DataManager.finalFaceRc = new Rect[2];  

		// Raised before initRect creates this view's eight handles, so onTouchEvent can subtract
		// (ballCreateCnt-1)*8 from their ids.
		DataManager.ballCreateCnt++;
		initRect(rc);		
	}

	private void initRect(fRect[] rc) {		
		points1[0] = new Point();
		points1[0].x = (int)rc[0].startX;
		points1[0].y = (int)rc[0].startY;
		
		points1[1] = new Point();
		points1[1].x = (int)rc[0].startX;
		points1[1].y = (int)rc[0].endY;
		
		points1[2] = new Point();
		points1[2].x = (int)rc[0].endX;
		points1[2].y = (int)rc[0].endY;
		
		points1[3] = new Point();
		points1[3].x = (int)rc[0].endX;
		points1[3].y = (int)rc[0].startY;
		
		// Until the first ACTION_DOWN resets the selection, it points at corner 2 of each
		// rectangle.
		balID1 = 2;
		groupId1 = 1;
		
		// Each handle keeps the very Point from points1, so moving a handle reshapes the rectangle
		// that onDraw reads.
		for (Point pt : points1)
			colorballs1.add(new ColorBall(getContext(), R.drawable.crop_handle, pt));
		
// 2 Face		
		points2[0] = new Point();
		points2[0].x = (int)rc[1].startX;
		points2[0].y = (int)rc[1].startY;
		
		points2[1] = new Point();
		points2[1].x = (int)rc[1].startX;
		points2[1].y = (int)rc[1].endY;
		
		points2[2] = new Point();
		points2[2].x = (int)rc[1].endX;
		points2[2].y = (int)rc[1].endY;
		
		points2[3] = new Point();
		points2[3].x = (int)rc[1].endX;
		points2[3].y = (int)rc[1].startY;
		
		balID2 = 2;
		groupId2 = 1;
		
		for (Point pt : points2)
			colorballs2.add(new ColorBall(getContext(), R.drawable.crop_handle, pt));

		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		// Views built by the other constructors never get corners, so they draw nothing.
		if (points1[3] == null && points2[3] == null)
			return;

		for (int k = 0; k < 2; k++) {
			try {

				Point[] points = null;
				ArrayList<ColorBall> colorballs = null;

				if (k == 0) {
					points = points1;
					colorballs = colorballs1;
				} else {
					points = points2;
					colorballs = colorballs2;
				}
				
				// Taking the min and max over all four corners gives a proper box even after a
				// corner is dragged past its opposite one; corners at x 100 and 10 give left 10
				// and right 100.
				int left = points[0].x, top = points[0].y, right = points[0].x, bottom = points[0].y;

				for (int i = 1; i < points.length; i++) {

					if (left > points[i].x)
						left = points[i].x;
					if (top > points[i].y)
						top = points[i].y;

					if (right < points[i].x)
						right = points[i].x;
					if (bottom < points[i].y)
						bottom = points[i].y;
				}

				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeWidth(5);
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.parseColor("#DB1255"));

				paint.setStrokeWidth(2F);

				// The face is scaled to at least one pixel each way, as createScaledBitmap
				// rejects a width or height of zero.
				canvas.drawRect(left, top, right, bottom, paint);

				// each rectangle shows the other face scaled into it
				DataManager.bmFinalFaces[1 - k] = Bitmap.createScaledBitmap(
						DataManager.bmFaces[1 - k], Math.max(1, right - left), Math.max(1, bottom - top),
						false);

				canvas.drawBitmap(DataManager.bmFinalFaces[1 - k], left, top,
						paint);

				// This rectangle is stored at the same index as the scaled bitmap it frames.
				DataManager.finalFaceRc[1 - k] = new Rect(left, top, right,
						bottom);
				
				paint.setColor(Color.BLUE);
				paint.setTextSize(18);
				paint.setStrokeWidth(0F);
				
				for (int i = 0; i < colorballs.size(); i++ )//draw the corner handles
				{
					ColorBall ball = colorballs.get(i);
					// The bitmap is offset by half its width so the handle is centred on the
					// corner, and the label 1 to 4 follows list order.
					canvas.drawBitmap(ball.getBitmap(), ball.getX()-ball.getWidthOfBall()/2, ball.getY()-ball.getWidthOfBall()/2, paint);
					canvas.drawText(""+(i+1), ball.getX(), ball.getY(), paint);
				}
			} catch (Exception e) {
				e.getMessage();
				return;
			}
		}
	}
	
	//checkingTouch
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		int eventaction = event.getAction();
		
		int X = (int)event.getX();
		int Y = (int)event.getY();
		
		try
		{
			switch (eventaction ) 
			{ 
				case MotionEvent.ACTION_DOWN: 
	
					// points1[0] is only set by initRect, so a touch on a view without corners
					// selects nothing.
					if (points1[0] != null)
					{
						// All selections are cleared first, so a touch away from every handle
						// leaves nothing for ACTION_MOVE to drag.
						balID1 = -1;
						groupId1 = -1;
						balID2 = -1;
						groupId2 = -1;
						
						for(int i=colorballs1.size()-1; i>=0; i--)
						{
							ColorBall ball = colorballs1.get(i);
							ColorBall ball2 = colorballs2.get(i);
							
							int centerX1 = ball.getX();  
							int centerY1 = ball.getY(); 
							
							int centerX2 = ball2.getX();  
							int centerY2 = ball2.getY(); 
							
							paint.setColor(Color.CYAN);
							  
							// This is the distance from the touch to the handle centre; any
							// distance below the handle bitmap's full width counts as a hit.
							double radCircle1 = Math.sqrt( ((centerX1-X)*(centerX1-X)) + (centerY1-Y)*(centerY1-Y));  
							double radCircle2 = Math.sqrt( ((centerX2-X)*(centerX2-X)) + (centerY2-Y)*(centerY2-Y));  
							
							if (radCircle1 < ball.getWidthOfBall()) {  
								
								// ball ids keep counting across views, 8 per view
								balID1 = ball.getID() - (DataManager.ballCreateCnt-1)*8;
								
								if (balID1 == 1 || balID1 == 3)
									groupId1 = 2;
								else
									groupId1 = 1;
									
								invalidate();
								// A hit on the first rectangle ends the search, but a hit on the
								// second does not, so the loop carries on to lower indices.
								break;
							}
							else if (radCircle2 < ball2.getWidthOfBall()) 
							{
								// Second-rectangle ids start four above the first's: in the second
								// view built (ballCreateCnt 2), id 13 gives 13-4-8 = 1, which is
								// group 2.
								balID2 = ball2.getID() - 4 - (DataManager.ballCreateCnt-1)*8;
								
								if (balID2 == 1 || balID2 == 3)
									groupId2 = 2;
								else
									groupId2 = 1;								
							}
							invalidate();
						}
					}
					
					break;
				case MotionEvent.ACTION_MOVE:
					
					// The first rectangle is checked first; the second moves only when none of the
					// first's handles is held.
					if (balID1 > -1)
					{   
						colorballs1.get(balID1).setX(X);
						colorballs1.get(balID1).setY(Y);
							
						paint.setColor(Color.CYAN);
						
						// Dragging corner 0 or 2 rebuilds corners 1 and 3 from them to keep the
						// box axis-aligned: with 0 at (10,20) and 2 at (100,120), 1 becomes
						// (10,120) and 3 becomes (100,20).
						if (groupId1 == 1)		//corner 0 or 2 dragged
						{
							colorballs1.get(1).setX(colorballs1.get(0).getX());
							colorballs1.get(1).setY(colorballs1.get(2).getY());
							
							colorballs1.get(3).setX(colorballs1.get(2).getX());
							colorballs1.get(3).setY(colorballs1.get(0).getY());
						}
						else		//corner 1 or 3 dragged
						{
							// Dragging corner 1 or 3 works the other way round: 0 takes its x from
							// 1 and its y from 3, and 2 takes its x from 3 and its y from 1.
							colorballs1.get(0).setX(colorballs1.get(1).getX());
							colorballs1.get(0).setY(colorballs1.get(3).getY());
							
							colorballs1.get(2).setX(colorballs1.get(3).getX());
							colorballs1.get(2).setY(colorballs1.get(1).getY());
						}
						
						invalidate(); 
						break;
					}
					else if (balID2 > -1) 
					{
						colorballs2.get(balID2).setX(X);
						colorballs2.get(balID2).setY(Y);
						
						paint.setColor(Color.CYAN);
												
						if (groupId2 == 1)		//corner 0 or 2 dragged
						{
							colorballs2.get(1).setX(colorballs2.get(0).getX());
							colorballs2.get(1).setY(colorballs2.get(2).getY());
							
							colorballs2.get(3).setX(colorballs2.get(2).getX());
							colorballs2.get(3).setY(colorballs2.get(0).getY());
						}
						else					//corner 1 or 3 dragged
						{
							colorballs2.get(0).setX(colorballs2.get(1).getX());
							colorballs2.get(0).setY(colorballs2.get(3).getY());
							
							colorballs2.get(2).setX(colorballs2.get(3).getX());
							colorballs2.get(2).setY(colorballs2.get(1).getY());
						}
						
						invalidate();
					}
					
					break;
			} 
		}catch(Exception e)
		{
			e.getMessage();
		}
		
		invalidate(); 
		
		// Returning true claims the gesture, so the view keeps receiving the move events that
		// follow ACTION_DOWN.
		return true; 
	}  
	
	/**
	 * A drag handle: a decoded bitmap around a shared Point, with an id taken from a counter
	 * shared by every ColorBall.
	 */
	public static class ColorBall   
	{  
	
		Bitmap bitmap;  
		Point point;  
		Context mContext;  
		int id;
		static int count = 0;  
		
		public ColorBall(Context context, int resourceId, Point point)   
		{
			// Ids run 0, 1, 2 and on across all views in creation order, and the offset arithmetic
			// in onTouchEvent depends on this.
			id = count++;
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			
			// Each new handle overwrites these, so they hold the size of the last decoded handle
			// bitmap.
			DataManager.ballWidth = bitmap.getWidth();
			DataManager.ballHeight = bitmap.getHeight();
			
			mContext = context;
			this.point = point;   
		}  
		
		public int getWidthOfBall()  
		{  
			return bitmap.getWidth();  
		}  
		
		public int getHeightOfBall()  
		{  
			return bitmap.getHeight();  
		}  
		
		public Bitmap getBitmap()  
		{  
			return bitmap;  
		}  
		
		public int getX()    
		{  
			return point.x;  
		}  
		
		public int getY()   
		{  
			return point.y;  
		}   
		
		public int getID() 
		{  
			return id;  
		}   
		
		public void setX(int x)   
		{  
			// Writes through to the Point passed to the constructor, which is also an entry of
			// points1 or points2.
			point.x = x;  
		}  
		
		public void setY(int y)   
		{  
			point.y = y;  
		} 
	} 
}
