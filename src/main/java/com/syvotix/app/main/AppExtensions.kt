package com.syvotix.app.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable

object AppExtensions {

    /**
     * Draws the drawable into a width x height bitmap. A positive badgeCount adds a red circle
     * with the count (99+ above 99) in the top right corner; 0 draws the icon alone.
     */
    fun Drawable.toBitmapWithBadge(width: Int, height: Int, badgeCount: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        setBounds(0, 0, width, height)
        draw(canvas)
        if (badgeCount > 0) {
            val radius = minOf(width, height) / 4f
            val cx = width - radius
            val cy = radius
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.RED
            canvas.drawCircle(cx, cy, radius, paint)
            paint.color = Color.WHITE
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.textAlign = Paint.Align.CENTER
            val text = if (badgeCount > 99) "99+" else badgeCount.toString()
            paint.textSize = radius * (if (text.length > 2) 0.8f else 1.1f)
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint)
        }
        return bitmap
    }
}
