/*
 * Robolectric tests drag the corner handles of the CropDrawView that MainActivity shows for the
 * two-face gallery photo, using MainActivityTest's helpers. Each drag is a press, a move and a
 * release with a draw after each event, and the results are read from DataManager: finalFaceRc for
 * each box's bounds and bmFinalFaces for the size of the face drawn in it.
 */
package com.WelteRia.FaceSwapLiveSwapping.crop;

import static com.WelteRia.FaceSwapLiveSwapping.activity.MainActivityTest.LEFT_FACE;
import static com.WelteRia.FaceSwapLiveSwapping.activity.MainActivityTest.RIGHT_FACE;
import static com.WelteRia.FaceSwapLiveSwapping.activity.MainActivityTest.answer;
import static com.WelteRia.FaceSwapLiveSwapping.activity.MainActivityTest.draw;
import static com.WelteRia.FaceSwapLiveSwapping.activity.MainActivityTest.start;
import static com.WelteRia.FaceSwapLiveSwapping.activity.MainActivityTest.swapView;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.WelteRia.FaceSwapLiveSwapping.DataManager;
import com.WelteRia.FaceSwapLiveSwapping.R;
import com.WelteRia.FaceSwapLiveSwapping.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Drags on the swap screen that MainActivity shows: boxes start at (50,80)-(110,140) and (210,80)-(270,140). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropDrawViewTest {

    private static CropDrawView swapScreen() {
        MainActivity activity = start();
        answer(activity, R.id.btn_gallery, Activity.RESULT_OK, LEFT_FACE, RIGHT_FACE);
        CropDrawView view = swapView(activity);
        // Draws the screen once before any touch arrives.
        draw(view);
        return view;
    }

    /** Dispatches a press at (fromX,fromY), a move to (toX,toY) and a release, drawing after each. */
    private static void drag( View view, int fromX, int fromY, int toX, int toY ) {
        // Each row is { action, x, y }; all events share down and event time 0 and no meta state.
        int[][] events = { { MotionEvent.ACTION_DOWN, fromX, fromY }, { MotionEvent.ACTION_MOVE, toX, toY }, { MotionEvent.ACTION_UP, toX, toY } };
        for( int[] e : events ) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
            draw(view);
        }
    }

    private static void assertBoxes( Rect first, Rect second ) {
        // finalFaceRc and bmFinalFaces are indexed by the face drawn, which is the other box's.
        assertEquals(first, DataManager.finalFaceRc[1]);
        assertEquals(second, DataManager.finalFaceRc[0]);
        // Each face bitmap must match its box's size, so a box change also resizes the face drawn
        // in it.
        assertEquals(first.width(), DataManager.bmFinalFaces[1].getWidth());
        assertEquals(first.height(), DataManager.bmFinalFaces[1].getHeight());
        assertEquals(second.width(), DataManager.bmFinalFaces[0].getWidth());
        assertEquals(second.height(), DataManager.bmFinalFaces[0].getHeight());
    }

    /** Drags inwards, so a corner left behind would keep the old bounds. */
    private static void assertCornersOfBothBoxesDrag( CropDrawView view ) {
        // Moving (110,140) to (100,125) shrinks the first box to (50,80)-(100,125) and leaves the
        // second unchanged.
        drag(view, 110, 140, 100, 125);   // corner (endX,endY) of the first box
        assertBoxes(new Rect(50, 80, 100, 125), new Rect(210, 80, 270, 140));
        // (210,140) to (220,130) moves the second box's left and bottom edges, giving
        // (220,80)-(270,130).
        drag(view, 210, 140, 220, 130);   // corner (startX,endY) of the second box
        assertBoxes(new Rect(50, 80, 100, 125), new Rect(220, 80, 270, 130));
    }

    @Test
    public void dragMovesCornerOfEitherBoxAndKeepsItARectangle() {
        assertCornersOfBothBoxesDrag(swapScreen());
    }

    @Test
    public void firstBoxDraggedFlatStillDrawsTheSecondBox() {
        CropDrawView view = swapScreen();
        // Moving x to 50 gives the first box zero width, (50,80)-(50,125); the second drag then
        // checks the other box still responds.
        drag(view, 110, 140, 50, 125);    // corner (endX,endY) onto the box's left edge
        drag(view, 210, 140, 220, 130);
        assertEquals(new Rect(50, 80, 50, 125), DataManager.finalFaceRc[1]);
        assertEquals(new Rect(220, 80, 270, 130), DataManager.finalFaceRc[0]);
    }

    @Test
    public void touchAwayFromEveryHandleDragsNothing() {
        CropDrawView view = swapScreen();
        // (160,200) is outside both boxes and the move ends inside the first but on no corner, so
        // both boxes keep their starting bounds.
        drag(view, 160, 200, 100, 100);
        assertBoxes(new Rect(50, 80, 110, 140), new Rect(210, 80, 270, 140));
    }

    @Test
    public void laterSwapScreenDragsItsHandlesToo() {
        // The first swap screen is built and dropped; the second, from a new activity, must still
        // move its own corners.
        swapScreen();
        assertCornersOfBothBoxesDrag(swapScreen());
    }
}
