/*
 * Stand-in, not a face detector: Robolectric has no face detection, so this Robolectric shadow of
 * android.media.FaceDetector reports the faces a run gives it through setFaces (none unless
 * given). The real findFaces still refuses a bitmap that is not of the detector's size; this
 * refuses, as the platform's native detector does, one that is not RGB_565.
 */
package com.WelteRia.FaceSwapLiveSwapping;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    private static float[][] faces = {};

    /**
     * Each face is { eye midpoint x, eye midpoint y, eye distance } in the searched bitmap.
     */
    public static void setFaces( float[]... given ) {
        faces = given;
    }

    @Implementation
    protected int fft_detect( Bitmap bitmap ) {
        if( bitmap.getConfig() != Bitmap.Config.RGB_565 )
            throw new IllegalArgumentException("only RGB_565 bitmaps are supported");
        return faces.length;
    }

    @Implementation
    protected void fft_get_face( FaceDetector.Face face, int i ) {
        ReflectionHelpers.setField(face, "mMidPointX", faces[i][0]);
        ReflectionHelpers.setField(face, "mMidPointY", faces[i][1]);
        ReflectionHelpers.setField(face, "mEyesDist", faces[i][2]);
    }
}
