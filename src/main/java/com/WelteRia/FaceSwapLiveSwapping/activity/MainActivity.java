/*
 * Takes a camera photo or gallery image, scales it to the even display width and looks for two
 * faces with FaceDetector. DataManager.imageUri carries the image between steps: the camera button
 * sets it before capture, a gallery result overwrites it, and swapFaces reads it. Two faces are
 * cut out by their fRect boxes and handed with the photo to a CropDrawView, which replaces the
 * button layout; fewer faces give a toast and keep the buttons.
 */
package com.WelteRia.FaceSwapLiveSwapping.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.FaceDetector;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.widget.Toast;

import com.WelteRia.FaceSwapLiveSwapping.DataManager;
import com.WelteRia.FaceSwapLiveSwapping.R;
import com.WelteRia.FaceSwapLiveSwapping.crop.CropDrawView;
import com.WelteRia.FaceSwapLiveSwapping.fRect;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo from the camera or the gallery, finds two faces in it and shows the swap screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_camera).setOnClickListener(v -> {
            // The camera writes the photo to this new image entry.
            DataManager.imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            // EXTRA_OUTPUT makes the camera write the full photo to that URI, so the result
            // handler reads imageUri rather than the result intent.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, DataManager.imageUri), DataManager.REQUEST_CAMERA);
        });
        findViewById(R.id.btn_gallery).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), DataManager.REQUEST_GALLERY));
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the button layout as it was.
        if( resultCode != RESULT_OK )
            return;
        // Only the gallery result carries the URI; a camera result reuses the one set when the
        // button was clicked.
        if( requestCode == DataManager.REQUEST_GALLERY )
            DataManager.imageUri = data.getData();
        swapFaces();
    }

    private void swapFaces() {
        Bitmap photo = null;
        try( InputStream in = getContentResolver().openInputStream(DataManager.imageUri) ) {
            // A failed open leaves photo null, as does decodeStream on data it cannot decode; both
            // reach the toast below.
            photo = BitmapFactory.decodeStream(in);
        }
        catch( IOException ex ) {
            ex.getMessage();
        }
        int width = getResources().getDisplayMetrics().widthPixels & ~1;   // FaceDetector needs an even width
        // Height keeps the aspect ratio with integer division: a 640x480 photo at width 320
        // becomes 320x240. The RGB_565 copy is the only format FaceDetector accepts.
        Bitmap scaled = photo == null ? null : Bitmap.createScaledBitmap(photo, width,
                photo.getHeight() * width / photo.getWidth(), true).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] found = new FaceDetector.Face[2];
        // findFaces returns how many faces it filled in, at most the two the detector is built
        // for; the null check short-circuits before a detector is made.
        if( scaled == null || new FaceDetector(width, scaled.getHeight(), 2).findFaces(scaled, found) < 2 ) {
            Toast.makeText(this, R.string.need_two_faces, Toast.LENGTH_SHORT).show();
            return;
        }

        int height = scaled.getHeight();
        Bitmap[] faces = new Bitmap[2];
        fRect[] rects = new fRect[2];
        for( int i = 0; i < 2; i++ ) {
            PointF mid = new PointF();
            found[i].getMidPoint(mid);
            rects[i] = new fRect(mid, found[i].eyesDistance(), width, height);
            // Float bounds are truncated, then clipped to the bitmap so createBitmap gets no
            // region outside it; the tests' midpoint (80,100) with distance 30 gives
            // (50,80)-(110,140).
            Rect box = new Rect((int) rects[i].startX, (int) rects[i].startY, (int) rects[i].endX, (int) rects[i].endY);
            box.intersect(0, 0, width, height);
            faces[i] = Bitmap.createBitmap(scaled, box.left, box.top, box.width(), box.height());
        }

        // The photo sits unscaled at the top left, so each box lies over its face.
        CropDrawView view = new CropDrawView(this, faces, rects);
        BitmapDrawable background = new BitmapDrawable(getResources(), scaled);
        background.setGravity(Gravity.TOP | Gravity.LEFT);
        view.setBackground(background);
        setContentView(view);
    }
}
