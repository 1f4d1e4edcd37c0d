/*
 * Shows two editable rectangles, each with four numbered corner handles, and draws in each
 * rectangle the other rectangle's face bitmap stretched to fit, so the two faces appear swapped.
 * The constructor taking MainActivity stores the face bitmaps in DataManager, then initRect builds
 * both corner sets from the two fRect boxes. Touch events pick a handle on ACTION_DOWN and drag it
 * on ACTION_MOVE. onDraw rebuilds each rectangle from its corners and writes the scaled bitmaps
 * and boxes back into DataManager.bmFinalFaces and DataManager.finalFaceRc.
 */
package com.evtero.swapfacefunny.crop;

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

import com.evtero.swapfacefunny.DataManager;
import com.evtero.swapfacefunny.R;
import com.WelteRia.FaceSwapLiveSwapping.activity.MainActivity;
import com.evtero.swapfacefunny.fRect;

import java.util.ArrayList;

public class CropDrawView extends View {
	/**
	 * Corner points of the two rectangles; each ColorBall holds the same Point object, so dragging
	 * a ball moves the corner that onDraw reads.
	 */
	Point[] points1 = new Point[4];
	Point[] points2 = new Point[4];
	Paint paint;
	Canvas canvas;
	/**
	 * 1 means handle 0 or 2 is dragged, so corners 1 and 3 are recomputed; 2 means the reverse; -1
	 * means no handle is picked.
	 */
	int groupId1 = -1;
	int groupId2 = -1;
	private ArrayList<ColorBall> colorballs1 = new ArrayList<ColorBall>();
	private ArrayList<ColorBall> colorballs2 = new ArrayList<ColorBall>();
	/**
	 * Index, 0 to 3, of the dragged handle within its own ball list, or -1 when no handle of that
	 * rectangle is picked.
	 */
	private int balID1 = 0;
	private int balID2 = 0;

	public CropDrawView(Context context) {
		super(context);
		paint = new Paint();
		this.setFocusable(true);
		canvas = new Canvas();
	}

	public CropDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		this.setFocusable(true);
		canvas = new Canvas();
	}

	public CropDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * rc and cropBm need at least two entries, index 0 for the first rectangle and 1 for the
	 * second; ballCreateCnt counts these views for the ball id offsets in onTouchEvent.
	 */
	public CropDrawView(MainActivity context, Bitmap[] cropBm, fRect[] rc) {
		super(context);
		paint = new Paint();
		this.setFocusable(true);
		canvas = new Canvas();

		DataManager.bmFinalFaces = new Bitmap[2];

		DataManager.bmFaces = cropBm;
		DataManager.finalFaceRc = new Rect[2];
		DataManager.ballCreateCnt++;
		initRect(rc);
	}

	/**
	 * Corners go around each box as 0 (startX,startY), 1 (startX,endY), 2 (endX,endY), 3
	 * (endX,startY), so 0 and 2 are one diagonal and 1 and 3 the other.
	 */
	private void initRect(fRect[] rc) {
		points1[0] = new Point();
		points1[0].x = (int) rc[0].startX;
		points1[0].y = (int) rc[0].startY;

		points1[1] = new Point();
		points1[1].x = (int) rc[0].startX;
		points1[1].y = (int) rc[0].endY;

		points1[2] = new Point();
		points1[2].x = (int) rc[0].endX;
		points1[2].y = (int) rc[0].endY;

		points1[3] = new Point();
		points1[3].x = (int) rc[0].endX;
		points1[3].y = (int) rc[0].startY;

		balID1 = 2;
		groupId1 = 1;

		// Each rectangle adds four balls, and every ball takes the next value of the static
		// ColorBall.count as its id.
		for (Point pt : points1) {
			colorballs1.add(new ColorBall(this.getContext(),
					R.drawable.crop_handle, pt));
		}

		points2[0] = new Point();
		points2[0].x = (int) rc[1].startX;
		points2[0].y = (int) rc[1].startY;

		points2[1] = new Point();
		points2[1].x = (int) rc[1].startX;
		points2[1].y = (int) rc[1].endY;

		points2[2] = new Point();
		points2[2].x = (int) rc[1].endX;
		points2[2].y = (int) rc[1].endY;

		points2[3] = new Point();
		points2[3].x = (int) rc[1].endX;
		points2[3].y = (int) rc[1].startY;

		balID2 = 2;
		groupId2 = 1;
		for (Point pt : points2) {
			colorballs2.add(new ColorBall(this.getContext(),
					R.drawable.crop_handle, pt));
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only skips drawing when neither rectangle has its corners built yet.
		if (points1[3] == null
				&& points2[3] == null) {
			return;
		}

		try {
			for (int k = 0; k < 2; k++) {
				Point[] points;
				final ArrayList<ColorBall> colorballs;
				if (k == 0) {
					points = points1;
					colorballs = colorballs1;
				} else {
					points = points2;
					colorballs = colorballs2;
				}

				// The box is the min and max over all four corners, so dragging a handle past the
				// opposite corner still gives a valid box, e.g. corners at x 300 and 100 give left
				// 100, right 300.
				int left = points[0].x;
				int top = points[0].y;
				int right = points[0].x;
				int bottom = points[0].y;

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
				paint.setStrokeWidth(2);

				// The face is scaled to at least one pixel each way, as createScaledBitmap
				// rejects a zero-width or zero-height box.
				canvas.drawRect(left, top, right, bottom, paint);

				// each rectangle shows the other face, scaled to fit
				DataManager.bmFinalFaces[1 - k] = Bitmap.createScaledBitmap(
						DataManager.bmFaces[1-k], Math.max(1, right - left), Math.max(1, bottom - top),
						false);
				// Rectangle k shows face 1-k, and the scaled bitmap is kept in
				// DataManager.bmFinalFaces.
				canvas.drawBitmap(DataManager.bmFinalFaces[1 - k], left, top, paint);
				
				
				// Stores the on-screen box that matches bmFinalFaces[1-k].
				DataManager.finalFaceRc[1-k]=new Rect(left, top, right, bottom);
				
				
				// These text settings stay on paint until the stroke settings above are set again
				// on the next pass.
				paint.setColor(Color.BLUE);
				paint.setTextSize(18);
				paint.setStrokeWidth(0);

				for (int i = 0; i < colorballs.size(); i++) {
					ColorBall ball = colorballs.get(i);
					// The bitmap is centred on the corner, and the width is used as the offset for
					// both axes.
					canvas.drawBitmap(ball.getBitmap(),
							ball.getX() - ball.getWidthOfBall() / 2,
							ball.getY() - ball.getWidthOfBall() / 2, paint);
					canvas.drawText("" + (i + 1), ball.getX(), ball.getY(),
							paint);
				}
			}
		} catch (Exception ex) {
			ex.getMessage();
			return;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int eventaction = event.getAction();
		int X = (int) event.getX();
		int Y = (int) event.getY();
		switch (eventaction) {

		case MotionEvent.ACTION_DOWN:

			try {
				if (points1[0] == null)
					break;

				// Clearing both selections means ACTION_MOVE does nothing unless this press lands
				// on a handle.
				balID1 = -1;
				groupId1 = -1;
				balID2 = -1;
				groupId2 = -1;

				// Indexes colorballs2 with the same i, relying on both lists holding four balls.
				for (int i = colorballs1.size() - 1; i >= 0; i--) {
					ColorBall ball = colorballs1.get(i);
					ColorBall ball2 = colorballs2.get(i);
					int centerX = ball.getX();
					int centerY = ball.getY();

					int centerX2 = ball2.getX();
					int centerY2 = ball2.getY();

					paint.setColor(Color.CYAN);

					// Distance from the touch to the handle centre; a hit is any distance below
					// the handle bitmap's width.
					double radCircle = Math.sqrt(((centerX - X) * (centerX - X)) + (centerY - Y)
							* (centerY - Y));

					double radCircle2 = Math.sqrt(((centerX2 - X) * (centerX2 - X)) + (centerY2 - Y)
							* (centerY2 - Y));

					// ball ids are global; each view creates 8 balls (4 per rectangle)
					if (radCircle < ball.getWidthOfBall()) {
						
						// If each earlier view made 8 balls and ballCreateCnt is 2, this view's
						// ids run from 8 to 15, so first-rectangle ids 8 to 11 map to 0 to 3.
						balID1 = ball.getID()- (DataManager.ballCreateCnt-1)*8;
						if (balID1 == 1 || balID1 == 3)
							groupId1 = 2;
						else
							groupId1 = 1;
						invalidate();
						break;
					}
					else if (radCircle2 < ball2.getWidthOfBall()) {
						
						// Second-rectangle ids 12 to 15 lose 4 and then 8, which also gives 0 to
						// 3.
						balID2 = ball2.getID()- 4 - (DataManager.ballCreateCnt-1)*8;
						if (balID2 == 1 || balID2 == 3)
							groupId2 = 2;
						else
							groupId2 = 1;
					}

					invalidate();
				}
			} catch (Exception ex) {
				ex.getMessage();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			try {
				// When both rectangles have a handle picked, only the first rectangle moves.
				if (balID1 > -1) {
					colorballs1.get(balID1).setX(X);
					colorballs1.get(balID1).setY(Y);
					paint.setColor(Color.CYAN);

					// Rebuilds the other diagonal from the dragged one: with ball 0 at (100,50)
					// and ball 2 dragged to (300,400), ball 1 becomes (100,400) and ball 3 becomes
					// (300,50).
					if (groupId1 == 1) {
						colorballs1.get(1).setX(colorballs1.get(0).getX());
						colorballs1.get(1).setY(colorballs1.get(2).getY());
						colorballs1.get(3).setX(colorballs1.get(2).getX());
						colorballs1.get(3).setY(colorballs1.get(0).getY());
					} else {
						colorballs1.get(0).setX(colorballs1.get(1).getX());
						colorballs1.get(0).setY(colorballs1.get(3).getY());
						colorballs1.get(2).setX(colorballs1.get(3).getX());
						colorballs1.get(2).setY(colorballs1.get(1).getY());
					}

					invalidate();
				}
				else if (balID2 > -1) {
					colorballs2.get(balID2).setX(X);
					colorballs2.get(balID2).setY(Y);
					paint.setColor(Color.CYAN);

					if (groupId2 == 1) {
						colorballs2.get(1).setX(colorballs2.get(0).getX());
						colorballs2.get(1).setY(colorballs2.get(2).getY());
						colorballs2.get(3).setX(colorballs2.get(2).getX());
						colorballs2.get(3).setY(colorballs2.get(0).getY());
					} else {
						colorballs2.get(0).setX(colorballs2.get(1).getX());
						colorballs2.get(0).setY(colorballs2.get(3).getY());
						colorballs2.get(2).setX(colorballs2.get(3).getX());
						colorballs2.get(2).setY(colorballs2.get(1).getY());
					}

					invalidate();
				}
			} catch (Exception ex) {
				ex.getMessage();
			}

			break;
		}
		// Returning true keeps the view receiving the rest of the gesture.
		invalidate();
		return true;
	}

	/**
	 * A draggable handle: a decoded drawable plus a shared Point, and its id is global across all
	 * instances.
	 */
	public static class ColorBall {
		Bitmap bitmap;
		Context mContext;
		Point point;
		/**
		 * Never reset here, so ids keep rising across views; this is why onTouchEvent subtracts an
		 * offset.
		 */
		static int count = 0;
		int id = count++;

		public ColorBall(Context context, int resourceId, Point point) {
			this.bitmap = BitmapFactory.decodeResource(context.getResources(),
					resourceId);
			// Each new ball overwrites these DataManager sizes with its own bitmap's size.
			DataManager.ballWidth = bitmap.getWidth();
			DataManager.ballHeight = bitmap.getHeight();
			mContext = context;
			this.point = point;
		}

		public int getWidthOfBall() {
			return bitmap.getWidth();
		}

		public int getHeightOfBall() {
			return bitmap.getHeight();
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public int getX() {
			return point.x;
		}

		public int getY() {
			return point.y;
		}
		public int getID() {
			return id;
		}

		public void setX(int x) {
			point.x = x;
		}

		public void setY(int y) {
			point.y = y;
		}

	}
}
