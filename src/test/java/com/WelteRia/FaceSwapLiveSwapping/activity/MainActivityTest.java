/*
 * Robolectric tests run MainActivity from its launcher intent through a camera or gallery result
 * to the swap screen, with native graphics so drawn pixels can be read. answer builds a 640x480
 * PNG, sets the faces ShadowFaceDetector will report, clicks a button, registers the PNG under the
 * requested URI and delivers the result, so swapFaces runs on real image data. The static helpers
 * start, answer, swapView and draw are reused by CropDrawViewTest, and results are checked through
 * the view's pixels and DataManager's static fields.
 */
package com.WelteRia.FaceSwapLiveSwapping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.WelteRia.FaceSwapLiveSwapping.DataManager;
import com.WelteRia.FaceSwapLiveSwapping.R;
import com.WelteRia.FaceSwapLiveSwapping.ShadowFaceDetector;
import com.WelteRia.FaceSwapLiveSwapping.crop.CropDrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** Eye midpoint and distance at the searched width, 320: fRect boxes (50,80)-(110,140) and (210,80)-(270,140). */
    public static final float[] LEFT_FACE = { 80, 100, 30 };
    public static final float[] RIGHT_FACE = { 240, 100, 30 };

    /**
     * Returned as the gallery pick; answer registers the PNG under it so openInputStream in
     * MainActivity can read it.
     */
    private static final Uri GALLERY_PHOTO = Uri.parse("content://media/external/images/media/7");

    /** Starts the app with the launcher intent of its manifest. */
    public static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails unless the manifest's launcher resolves to MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible, so its layout is
        // attached and its buttons clickable.
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /**
     * Clicks the button and answers the request as the camera or gallery would, with a 640x480
     * white photo whose left face is red and right face blue, where the detector finds the faces.
     */
    public static ShadowActivity.IntentForResult answer( MainActivity activity, int button, int resultCode, float[]... faces ) {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        // At the searched width of 320 the photo halves, so this square maps to (50,80)-(110,140),
        // exactly the left face's box, and the blue one to the right box.
        canvas.drawRect(100, 160, 220, 280, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(420, 160, 540, 280, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Set before the click so the detector reports these faces when swapFaces runs.
        ShadowFaceDetector.setFaces(faces);

        activity.findViewById(button).performClick();
        // peek leaves the request in place and returns the intent MainActivity started.
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        boolean camera = button == R.id.btn_camera;
        // The camera reads from the URI MainActivity inserted and passed as EXTRA_OUTPUT; the
        // gallery hands back its own.
        Uri uri = camera ? request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : GALLERY_PHOTO;
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        // A camera result has no data intent, as with a camera that wrote to EXTRA_OUTPUT; the
        // gallery result carries the picked URI.
        shadowOf(activity).receiveResult(request.intent, resultCode, camera ? null : new Intent().setData(uri));
        // Runs whatever is posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    public static CropDrawView swapView( MainActivity activity ) {
        // The content frame's first child is the view MainActivity passed to setContentView.
        return (CropDrawView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static Bitmap draw( View view ) {
        // The view must already be laid out: a zero width or height would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen;
    }

    /** Each box holds the other face over the photo, and finalFaceRc[i] is where face i is drawn. */
    private static Bitmap assertSwapped( MainActivity activity ) {
        Bitmap screen = draw(swapView(activity));
        // Face 0, the left one, is drawn in the right box, so its rect is the right box and face
        // 1's is the left.
        assertEquals(new Rect(210, 80, 270, 140), DataManager.finalFaceRc[0]);
        assertEquals(new Rect(50, 80, 110, 140), DataManager.finalFaceRc[1]);
        // Inside the right box the left face's red shows, inside the left box the right face's
        // blue, and (160,200) lies outside both on the white photo.
        assertEquals(Color.RED, screen.getPixel(240, 110));
        assertEquals(Color.BLUE, screen.getPixel(80, 110));
        assertEquals(Color.WHITE, screen.getPixel(160, 200));
        return screen;
    }

    @Test
    public void launcherStartsMainScreenWithCameraAndGallery() {
        MainActivity activity = start();
        assertTrue(activity.getActionBar().isShowing());
        assertEquals("Camera", ((Button) activity.findViewById(R.id.btn_camera)).getText().toString());
        assertEquals("Gallery", ((Button) activity.findViewById(R.id.btn_gallery)).getText().toString());
    }

    @Test
    public void galleryPhotoWithTwoFacesShowsSwapScreen() throws Exception {
        MainActivity activity = start();
        ShadowActivity.IntentForResult request = answer(activity, R.id.btn_gallery, Activity.RESULT_OK, LEFT_FACE, RIGHT_FACE);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        assertEquals(DataManager.REQUEST_GALLERY, request.requestCode);
        assertEquals(GALLERY_PHOTO, DataManager.imageUri);

        Bitmap screen = assertSwapped(activity);
        // The README's start command runs this test; the swap screen it shows is kept as a picture.
        try( FileOutputStream out = new FileOutputStream("target/swap-screen.png") ) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void cameraPhotoWithTwoFacesShowsSwapScreen() {
        MainActivity activity = start();
        ShadowActivity.IntentForResult request = answer(activity, R.id.btn_camera, Activity.RESULT_OK, LEFT_FACE, RIGHT_FACE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(DataManager.REQUEST_CAMERA, request.requestCode);
        // The camera keeps the URI inserted at the click, the same one sent as EXTRA_OUTPUT.
        assertNotNull(DataManager.imageUri);
        assertEquals(DataManager.imageUri, request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertSwapped(activity);
    }

    @Test
    public void photoWithOneFaceOrCancelledPickKeepsMainScreen() {
        MainActivity activity = start();
        // One reported face makes findFaces return 1, so the toast shows and the gallery button
        // stays on screen.
        answer(activity, R.id.btn_gallery, Activity.RESULT_OK, LEFT_FACE);
        assertEquals("Please choose a photo with two faces", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.btn_gallery));

        MainActivity other = start();
        // A cancelled result returns before swapFaces, so the buttons stay even though two faces
        // are set.
        answer(other, R.id.btn_camera, Activity.RESULT_CANCELED, LEFT_FACE, RIGHT_FACE);
        assertNotNull(other.findViewById(R.id.btn_camera));
    }
}
