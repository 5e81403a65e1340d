/*
 * Draws one line of text at a virtual 800x480 position onto a Canvas. Styling comes from the
 * label's own Paint when one is set through setFont, setFontCentered or setPaint, and otherwise
 * from the Paint passed to draw. The draw call culls off-screen text, advances any fade-in,
 * applies an optional clip, and then scales either the canvas or the text size, depending on
 * Engine.scaleTextSize.
 */
package com.telrilin.engine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

public final class TextLabel
{
  static boolean initialized = false;
  /**
   * Shared default paints, built once for every label; measureWidth falls back to strokePaint when
   * the label has no paint of its own.
   */
  static Paint fillPaint;
  static Paint strokePaint;
  int clipX = 0;
  int clipY = 0;
  int clipWidth = 0;
  int clipHeight = 0;
  boolean clipped = false;
  private boolean visible = true;
  private int alpha = 255;
  /**
   * When null, draw uses the caller's paint, and setColor and setAlpha have nothing to write into.
   */
  private Paint paint = null;
  private Animation animation = null;
  private long animStart = 0L;
  String text;
  private float x, y;

  static
  {
    fillPaint = null;
    strokePaint = null;

    strokePaint = new Paint();
    strokePaint.setARGB(255, 0, 0, 0);
    strokePaint.setTextAlign(Paint.Align.CENTER);
    strokePaint.setTextSize(15.0F);
    strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(2.0F);
    strokePaint.setAntiAlias(true);

    fillPaint = new Paint();
    fillPaint.setARGB(255, 255, 255, 255);
    fillPaint.setTextAlign(Paint.Align.CENTER);
    fillPaint.setTextSize(15.0F);
    fillPaint.setTypeface(Typeface.DEFAULT_BOLD);
    fillPaint.setAntiAlias(true);
  }

  public TextLabel(String text)
  {
    this.text = text;
  }

  public TextLabel(String text, float x, float y)
  {
    this.x = x;
    this.y = y;
    this.text = text;
  }

  /**
   * Creates a new paint, so any paint given earlier through setPaint stops being used.
   */
  public final void setFont(int size, int color, Paint.Align align, Typeface typeface)
  {
    this.paint = new Paint();
    this.paint.setColor(color);
    this.paint.setTextAlign(align);
    this.paint.setTextSize(size);
    this.paint.setTypeface(typeface);
    this.paint.setAntiAlias(true);
  }

  public final void setFontCentered(int size, int color, Typeface typeface)
  {
    this.paint = new Paint();
    this.paint.setColor(color);
    this.paint.setTextAlign(Paint.Align.CENTER);
    this.paint.setTextSize(size);
    this.paint.setTypeface(typeface);
    this.paint.setAntiAlias(true);
  }

  public final void setColor(int color)
  {
    this.paint.setColor(color);
  }

  public final void setClip(int x, int y, int width, int height)
  {
    this.clipped = true;
    this.clipX = x;
    this.clipY = y;
    this.clipWidth = width;
    this.clipHeight = height;
  }

  public final void draw(Canvas canvas, float scaleX, float scaleY, Paint paint)
  {
    // only draw text that can reach the 800x480 screen
    if ((visible) && (x <= 800.0F) && (x + measureWidth() >= 0.0F) && (this.paint == null || y + this.paint.getTextSize() >= 0.0F) && (y + paint.getTextSize() >= 0.0F) && (this.paint == null || y - this.paint.getTextSize() <= 480.0F) && (y - paint.getTextSize() <= 480.0F))
    {
      // The fade is advanced only while the text passes the cull, but it is timed by the wall
      // clock, so a fade that passes unseen will be finished when the text comes back into view.
      if (animation != null)
      {
        Transformation trans = new Transformation();
        animation.getTransformation(System.currentTimeMillis() - animStart, trans);
        int animType = trans.getTransformationType();
        if ((animType == android.view.animation.Transformation.TYPE_ALPHA) || (animType == android.view.animation.Transformation.TYPE_BOTH))
          setAlpha(trans.getAlpha());
        if (animation.hasEnded())
          animation = null;
      }

      // save and restore keep the clip and scale from leaking into later drawing on the same
      // canvas.
      canvas.save();

      // The clip is given in virtual coordinates and scaled to screen pixels, e.g. clipX 100 at
      // scaleX 1.5 starts at 150.
      if (clipped)
        canvas.clipRect(clipX * scaleX, clipY * scaleY, (clipX + clipWidth) * scaleX, (clipY + clipHeight) * scaleY);

      // Without text scaling the whole canvas is scaled, glyphs included; with it, only the
      // position and font size are scaled, e.g. size 15 at scaleX 1.5 draws at 22.5.
      if (!Engine.scaleTextSize)
      {
        canvas.scale(scaleX, scaleY);
        if (this.paint != null)
          canvas.drawText(text, x, y, this.paint);
        else
          canvas.drawText(text, x, y, paint);
      }
      else
      {
        if (this.paint != null)
        {
          // The original size is restored after drawing so the paint, which may be shared, is not
          // left enlarged.
          float oldSize = this.paint.getTextSize();
          this.paint.setTextSize(this.paint.getTextSize() * scaleX);
          canvas.drawText(text, x * scaleX, y * scaleY, this.paint);
          this.paint.setTextSize(oldSize);
        }
        else
        {
          float oldSize = paint.getTextSize();
          paint.setTextSize(paint.getTextSize() * scaleX);
          canvas.drawText(text, x * scaleX, y * scaleY, paint);
          paint.setTextSize(oldSize);
        }
      }

      canvas.restore();
    }
  }

  public final float measureWidth()
  {
    // Width is measured with the label's own paint or the shared stroke paint, not with the paint
    // passed to draw.
    return this.paint != null ? this.paint.measureText(text) : strokePaint.measureText(text);
  }

  public final String getText()
  {
    return text;
  }

  public final void setText(String text)
  {
    this.text = text;
  }

  public final Paint getPaint()
  {
    return paint;
  }

  public final void setPaint(Paint paint)
  {
    this.paint = paint;
  }

  public final void setVisible(boolean value)
  {
    this.visible = value;
  }

  /**
   * Requires the label's own paint; the value is clamped to 0..1 and scaled to 0..255, e.g. 0.5
   * gives 127.
   */
  public final void setAlpha(float alpha)
  {
    if (alpha > 1.0F)
      alpha = 1.0F;
    if (alpha < 0.0F)
      alpha = 0.0F;
    this.paint.setAlpha((int)(alpha * 255.0F));
  }

  public final float getX()
  {
    return x;
  }

  public final void setX(float x)
  {
    this.x = x;
  }

  public final float getY()
  {
    return y;
  }

  public final void setY(float y)
  {
    this.y = y;
  }

  public final void setPosition(float x, float y)
  {
    this.x = x;
    this.y = y;
  }

  public final void fadeIn(long duration)
  {
    Animation anim = new AlphaAnimation(0.0F, 1.0F);
    anim.setInterpolator(new DecelerateInterpolator());
    anim.setDuration(duration);
    startAnimation(anim);
  }

  /**
   * Replaces any fade in progress; draw measures its progress from animStart.
   */
  private void startAnimation(Animation anim)
  {
    this.animation = anim;
    this.animStart = System.currentTimeMillis();
  }
}
