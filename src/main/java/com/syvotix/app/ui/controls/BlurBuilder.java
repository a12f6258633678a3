/*
 * Produces blurred bitmaps: a view is drawn into a bitmap, scaled down by BITMAP_SCALE and blurred
 * with RenderScript's intrinsic Gaussian blur at BLUR_RADIUS. Both settings are shared static
 * state, set by setScale and overwritten with 0.4 and 10 by blurLibrary, so they apply to every
 * later call.
 */
package com.syvotix.app.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurBuilder {
    private static float BITMAP_SCALE = 0.4f;
    private static float BLUR_RADIUS = 7.5f;

    public static void setScale(float scale, float blurRadius) {
        BITMAP_SCALE = scale;
        BLUR_RADIUS = blurRadius;
    }

    public static Bitmap blurLibrary(View view) {
        BITMAP_SCALE = 0.4f;
        BLUR_RADIUS = 10;
        return blur(view);
    }

    public static Bitmap blur(View v) {
        if (v == null)
            return null;

        return blur(v.getContext(), getScreenshot(v), v);
    }

    public static Bitmap blur(Context context, Bitmap sourceBitmap, View v) {
        // The result keeps the reduced size: at scale 0.4 a 1000 by 500 bitmap becomes 400 by 200,
        // which also shrinks the blur work.
        Bitmap image = Bitmap.createScaledBitmap(sourceBitmap, Math.round(sourceBitmap.getWidth() * BITMAP_SCALE), Math
                .round(sourceBitmap.getHeight() * BITMAP_SCALE), false);

        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript rs = RenderScript.create(context);
        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation tmpIn = Allocation.createFromBitmap(rs, image);
        final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25.
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // A new RenderScript context is created for each blur, so all its objects are released
        // before returning.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }

    private static Bitmap getScreenshot(View view) {
        // Creating a bitmap from the view, drawing on a canvas
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap blurImageLibrary(Context context, Bitmap sourceBitmap) {
        if (sourceBitmap == null)
            return null;

        return blur(context, sourceBitmap, null);
    }
}
