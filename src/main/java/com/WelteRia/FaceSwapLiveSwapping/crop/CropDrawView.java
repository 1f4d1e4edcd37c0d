/*
 * Shows two rectangles on screen, each with four draggable corner handles, and fills each
 * rectangle with the face cropped for the other one, scaled to fit. The crop constructor places
 * the corners from two fRect bounds and puts the two face bitmaps into DataManager. onDraw takes
 * each rectangle's bounding box from its corner points, scales the opposite face into it, and
 * records the scaled bitmap and the box in DataManager.bmFinalFaces and finalFaceRc. onTouchEvent
 * picks a handle on a press and moves it on a drag, then adjusts the two neighbouring corners so
 * the shape stays an axis-aligned rectangle.
 */
package com.WelteRia.FaceSwapLiveSwapping.crop;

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
import com.WelteRia.FaceSwapLiveSwapping.R;
import com.WelteRia.FaceSwapLiveSwapping.activity.MainActivity;
import com.WelteRia.FaceSwapLiveSwapping.fRect;

import java.util.ArrayList;

public class CropDrawView extends View {

    Paint paint;
    /**
     * Corner points of the first rectangle, in the order (startX,startY), (startX,endY),
     * (endX,endY), (endX,startY). The handles hold these same Point objects, so dragging a handle
     * moves the point that onDraw reads.
     */
    Point[] points1 = new Point[4];
    Point[] points2 = new Point[4];
    /**
     * Says which diagonal the dragged corner is on: 1 for corners 0 and 2, 2 for corners 1 and 3,
     * and -1 after a press that hit nothing.
     */
    int groupId1 = -1;
    int groupId2 = -1;

    private ArrayList<ColorBall> colorballs1 = new ArrayList<ColorBall>();
    private ArrayList<ColorBall> colorballs2 = new ArrayList<ColorBall>();

    /**
     * One drag handle. It draws a bitmap centred on a Point it shares with the view's corner
     * array, and takes its id from a counter shared by every ColorBall created.
     */
    public static class ColorBall {
        Bitmap bitmap;
        Point point;
        static int count = 0;
        int id = 0;
        Context mContext;

        public ColorBall(Context context, int resourceId, Point point) {
            // Ids keep counting up across views, so the touch code subtracts an offset based on
            // DataManager.ballCreateCnt to get back the index within a list.
            id = count++;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            // Every ball overwrites the shared handle size, so these fields hold the size of the
            // last bitmap decoded.
            DataManager.ballWidth = bitmap.getWidth();
            DataManager.ballHeight = bitmap.getHeight();
            mContext = context;
            this.point = point;
        }

        public int getWidthOfBall() {
            return bitmap.getWidth();
        }

        public int getHeightOfBall(){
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
        public int getID(){
            return id;
        }
        public void setX( int dx ) {
            point.x = dx;
        }

        public void setY( int dy ) {
            point.y = dy;
        }
    }

    /**
     * Index 0..3 of the handle being dragged in each list, or -1 when the last press hit none of
     * them.
     */
    private int balID1 = 0;
    private int balID2 = 0;
    Canvas canvas;

    public CropDrawView( Context context, AttributeSet attrs ) {
        super(context, attrs);
        paint = new Paint();
        this.setFocusable(true);
        canvas = new Canvas();
    }

    public CropDrawView( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
    }

    public CropDrawView( Context context ) {
        super(context);
        paint = new Paint();
        this.setFocusable(true);
        canvas = new Canvas();
    }

    /**
     * Needs two face bitmaps and at least two bounds. The rectangle built from rc[k] shows
     * cropBm[1-k].
     */
    public CropDrawView( MainActivity context, Bitmap[] cropBm, fRect[] rc ) {
        super(context);
        paint = new Paint();
        this.setFocusable(true);
        canvas = new Canvas();
        DataManager.bmFinalFaces = new Bitmap[2];
        DataManager.bmFaces = cropBm;
        DataManager.finalFaceRc = new Rect[2];
        // Counts the views built this way, so handle ids can be mapped back to list indexes. Each
        // such view creates eight balls.
        DataManager.ballCreateCnt++;
        initRect( rc );
    }

    private void initRect( fRect[] rc ) {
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

        // Both rectangles start with corner 2 of the first diagonal selected.
        balID1 = 2;
        groupId1 = 1;
        for(Point point1 : points1){
            colorballs1.add(new ColorBall(getContext(), R.drawable.crop_handle, point1));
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
        for(Point point2 : points2){
            colorballs2.add(new ColorBall(getContext(), R.drawable.crop_handle, point2));
        }

        invalidate();
    }

    @Override
    protected void onDraw( Canvas c ) {
        // Until initRect has run, the corner arrays hold only nulls, so nothing is drawn.
        if( points1[3] == null && points2[3] == null )
            return;
        // Any exception ends drawing for this frame.
        try {
            for( int k = 0; k < 2; k++ ) {
                Point[] points;
                ArrayList<ColorBall> colorballs;
                if( k == 0 ) {
                    points = points1;
                    colorballs = colorballs1;
                }
                else {
                    points = points2;
                    colorballs = colorballs2;
                }

                // Uses the bounding box of the four corners, so the rectangle still draws when a
                // drag has pushed a corner past its opposite. For example, corners at x 50 and x
                // 10 give l 10 and r 50 in either order.
                int l = points[ 0 ].x;
                int t = points[ 0 ].y;
                int r = points[ 0 ].x;
                int b = points[ 0 ].y;
                for( int i = 1; i < points.length; i++ ) {
                    if( l > points[ i ].x ) {
                        l = points[ i ].x;
                    }
                    if( t > points[ i ].y ) {
                        t = points[ i ].y;
                    }
                    if( r < points[ i ].x ) {
                        r = points[ i ].x;
                    }
                    if( b < points[ i ].y ) {
                        b = points[ i ].y;
                    }
                }

                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeWidth(5f);
                paint.setStyle( Paint.Style.STROKE);
                paint.setColor( Color.parseColor("#DB1255") );
                paint.setStrokeWidth( 2 );
                c.drawRect( l, t, r, b, paint );

                // The face cropped from one image is drawn into the other image's rectangle, at
                // least one pixel wide and high, as createScaledBitmap rejects a zero size.
                DataManager.bmFinalFaces[1 - k] = Bitmap.createScaledBitmap( DataManager.bmFaces[1 - k], Math.max( 1, r - l ), Math.max( 1, b - t ), false );
                c.drawBitmap( DataManager.bmFinalFaces[ 1 - k ], l, t, paint );

                // Records the box under the same index 1-k as the face drawn in it.
                DataManager.finalFaceRc[1-k] = new Rect( l, t, r, b );
                paint.setColor(Color.BLUE);
                paint.setTextSize(18);
                paint.setStrokeWidth(0);
                for( int i = 0; i < colorballs.size(); i++ ) {
                    ColorBall ball = colorballs.get(i);
                    // Each handle is centred on its corner and labelled 1 to 4 in list order.
                    c.drawBitmap( ball.getBitmap(),
                            ball.getX() - ball.getWidthOfBall() / 2,
                            ball.getY() - ball.getWidthOfBall() / 2, paint);
                    c.drawText(""+(i + 1), ball.getX(), ball.getY(), paint);
                }
            }
        }
        catch( Exception ex ) {
            ex.getMessage();
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        int eventaction = event.getAction();
        int X = (int) event.getX();
        int Y = (int) event.getY();
        switch( eventaction ) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // Presses are ignored until the corners exist. Each press first clears the
                    // previous selection.
                    if( points1[0] != null ) {
                        balID1 = -1;
                        groupId1 = -1;
                        balID2 = -1;
                        groupId2 = -1;
                        // Searches from the last corner down. A hit is any press within one bitmap
                        // width of a ball's centre. Example: a 40 px wide ball at (100,100) is hit
                        // by a press at (120,125), which is about 32 px away.
                        for( int i = colorballs1.size() - 1; i >= 0; i-- ) {
                            ColorBall ball = colorballs1.get(i);
                            ColorBall ball2 = colorballs2.get(i);
                            int dx = ball.getX(), dy = ball.getY();
                            int dx2 = ball2.getX(), dy2 = ball2.getY();
                            paint.setColor( Color.CYAN );
                            double radCircle = Math.sqrt((dx - X) * (dx - X) + (dy - Y) * (dy - Y));
                            double radCircle2 = Math.sqrt((dx2 - X) * (dx2 - X) + (dy2 - Y) * (dy2 - Y));
                            // Ball ids keep growing with every view created, so map them back to 0..3
                            if( radCircle < ball.getWidthOfBall() ) {
                                // Example: in the third view built, ballCreateCnt is 3 and the
                                // first list holds ids 16..19, so id 18 maps to 18-16 = 2. The
                                // second list's ids are 4 higher, which is why 4 more is
                                // subtracted below.
                                balID1 = ball.getID()-(DataManager.ballCreateCnt-1)*8;
                                if( balID1 == 1 || balID1 == 3 )
                                    groupId1 = 2;
                                else
                                    groupId1 = 1;
                                invalidate();
                                // A hit in the first rectangle ends the search at once.
                                break;
                            }
                            else if( radCircle2 < ball2.getWidthOfBall() ) {
                                balID2 = ball2.getID()-4-(DataManager.ballCreateCnt-1)*8;
                                if( balID2 == 1 || balID2 == 3 )
                                    groupId2 = 2;
                                else
                                    groupId2 = 1;
                            }
                            invalidate();
                        }
                    }
                }
                catch( Exception ex ) {
                    ex.getMessage();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                try {
                    // If both rectangles have a selection, the first one's wins.
                    if( balID1 > -1){
                        colorballs1.get(balID1).setX(X);
                        colorballs1.get(balID1).setY(Y);

                        paint.setColor(Color.CYAN);
                        // Dragging corner 0 or 2 rebuilds corners 1 and 3 from them, and the other
                        // group does the reverse, which keeps the shape a rectangle. Example: with
                        // corner 0 at (10,10) and corner 2 dragged to (50,60), corner 1 becomes
                        // (10,60) and corner 3 becomes (50,10).
                        if( groupId1 == 1 ) {
                            colorballs1.get(1).setX(colorballs1.get(0).getX());
                            colorballs1.get(1).setY(colorballs1.get(2).getY());
                            colorballs1.get(3).setX(colorballs1.get(2).getX());
                            colorballs1.get(3).setY(colorballs1.get(0).getY());
                        }
                        else {
                            colorballs1.get(0).setX(colorballs1.get(1).getX());
                            colorballs1.get(0).setY(colorballs1.get(3).getY());
                            colorballs1.get(2).setX(colorballs1.get(3).getX());
                            colorballs1.get(2).setY(colorballs1.get(1).getY());
                        }
                        invalidate();
                    }
                    else if( balID2 > -1) {
                        colorballs2.get(balID2).setX(X);
                        colorballs2.get(balID2).setY(Y);
                        paint.setColor(Color.CYAN);
                        // Same rebuild as above, for the second rectangle's corners.
                        if( groupId2 == 1 ) {
                            colorballs2.get(1).setX(colorballs2.get(0).getX());
                            colorballs2.get(1).setY(colorballs2.get(2).getY());
                            colorballs2.get(3).setX(colorballs2.get(2).getX());
                            colorballs2.get(3).setY(colorballs2.get(0).getY());
                        }
                        else {
                            colorballs2.get(0).setX(colorballs2.get(1).getX());
                            colorballs2.get(0).setY(colorballs2.get(3).getY());
                            colorballs2.get(2).setX(colorballs2.get(3).getX());
                            colorballs2.get(2).setY(colorballs2.get(1).getY());
                        }
                        invalidate();
                    }
                }
                catch( Exception ex ) {
                    ex.getMessage();
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        // redraw the canvas
        invalidate();
        // Returning true consumes the press, so the view keeps receiving the move events of the
        // same gesture.
        return true;
    }
}
