/*
 * Builds one entry of an offer list from a career entry. The constructor loads the shared button,
 * bar and plate textures once per renderer, creates sprites and text labels named with the offer
 * title as suffix, registers the labels for drawing, clips everything and assigns layers. layout
 * then places those same named sprites and labels relative to a top y. The constructor must run
 * first, because layout finds the sprites by the names it created.
 */
package com.telrilin.engine;

import android.graphics.Bitmap.Config;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import com.telrilin.analytics.CareerEntry;

import java.util.ArrayList;

/** Offer panel. */
public final class OfferPanel {
  /** The offer. */
  CareerEntry offer;
  /** The title text. */
  TextLabel titleText;
  /** The reward text. */
  TextLabel rewardText;
  /** The reward label. */
  TextLabel rewardLabel;
  /** The lines. */
  ArrayList lines = new ArrayList();
  /** Id of the offer. */
  public String offerId;

  /**
   * Create a new offer panel.
   * @param r the renderer
   * @param offer the career entry
   * @param font the font to use
   * @param x the left position
   * @param y the top position
   * @param w the width
   * @param h the height
   */
  public OfferPanel(final Renderer r, final CareerEntry offer, final Typeface font, final int x, final int y, final int w, final int h) {
    // The title is both the panel id and the suffix of every per-offer sprite and texture name, so
    // two offers with equal titles would map to the same names.
    this.offerId = offer.getTitle();
    // Shared textures are created only when the renderer does not already hold them, so many
    // panels reuse one copy of each image.
    if (r.findTexture("greenButton") == null) {
      r.createTextureConfig("greenButton", "graphics/moregames/btnDownload.png", Config.ARGB_8888);
    }
    if (r.findTexture("barMore") == null) {
      r.createTextureConfig("barMore", "graphics/moregames/barMore.png", Config.ARGB_8888);
    }
    if (r.findTexture("whitePlate") == null) {
      r.createTextureConfig("whitePlate", "graphics/moregames/whitePlate.png", Config.ARGB_8888);
    }
    if (r.findTexture("btnReward") == null) {
      r.loadTextureByName("btnReward", "graphics/moregames/btnReward.png");
    }
    // The offer image is uploaded as an immutable RGB_565 copy of the entry's bitmap, once per
    // title.
    if (r.findTexture("offerImage" + offer.getTitle()) == null) {
      r.createTextureFromBitmap("offerImage" + offer.getTitle(), offer.getImage().copy(Config.RGB_565, false));
    }
    this.offer = offer;
    {
      // Sprites are created at the origin; layout gives them their real positions.
      r.createSprite("offerImage" + offer.getTitle(), "offerImage" + offer.getTitle(), 0, 0);
      r.createSprite("greenButton" + offer.getTitle(), "greenButton", 0, 0).setScale(0.75f);
      r.createSprite("whitePlate" + offer.getTitle(), "whitePlate", 0, 0);
      r.createSprite("barMore" + offer.getTitle(), "barMore", 0, 0);
      // The reward button exists only for a positive priority, and each later step that touches it
      // repeats this test.
      if (offer.getPriority() > 0) {
        r.createSprite("btnReward" + offer.getTitle(), "btnReward", 0, 0);
      }
    }
    TextLabel l;
    {
      final Paint paint = new Paint();
      paint.setColor(0xffffffff);
      paint.setTextAlign(Align.LEFT);
      paint.setTextSize(24);
      paint.setTypeface(font);
      paint.setAntiAlias(true);
      paint.setShadowLayer(2, 1, 1, 0xff000000);
      // The heading shows the author rather than the title, white with a black drop shadow offset
      // 1,1 and blur 2.
      l = new TextLabel(offer.getAuthor(), 0, 0);
      l.setPaint(paint);
      this.titleText = l;
    }
    {
      // The empty dummy label only supplies a paint set up like the description lines, so
      // splitText can measure words; the description wraps at 306 px on spaces and each piece
      // becomes its own label.
      final TextLabel dummy = new TextLabel("", 0, 0);
      dummy.setFont(20, 0xff666666, Align.LEFT, font);
      for (final String s : (ArrayList<String>) r.splitText(offer.getDescription(), dummy.getPaint(), 306, 0, ' ')) {
        final TextLabel p = new TextLabel(s, 0, 0);
        p.setFont(20, 0xff666666, Align.LEFT, font);
        this.lines.add(p);
      }
    }
    {
      // The reward amount reads, for a priority of 50, "50 RP".
      l = new TextLabel(offer.getPriority() + " RP", 0, 0);
      l.setFont(24, 0xfffe9500, Align.CENTER, font);
      this.rewardText = l;
      l = new TextLabel("Reward:", 0, 0);
      l.setFont(24, 0xffffffff, Align.CENTER, font);
      this.rewardLabel = l;
    }
    // Heading and description lines are always drawn; the reward amount and caption only when
    // priority is positive.
    r.drawText(this.titleText);
    for (final Object o : this.lines) {
      final TextLabel t = (TextLabel) o;
      r.drawText(t);
    }
    if (offer.getPriority() > 0) {
      r.drawText(this.rewardText);
      r.drawText(this.rewardLabel);
    }
    // Every sprite and label gets the same clip values 0, 75, 800, 480.
    r.getSprite("offerImage" + offer.getTitle()).setClip(0, 75, 800, 480);
    r.getSprite("greenButton" + offer.getTitle()).setClip(0, 75, 800, 480);
    r.getSprite("whitePlate" + offer.getTitle()).setClip(0, 75, 800, 480);
    r.getSprite("barMore" + offer.getTitle()).setClip(0, 75, 800, 480);
    if (offer.getPriority() > 0) {
      r.getSprite("btnReward" + offer.getTitle()).setClip(0, 75, 800, 480);
    }
    // The plate sits on layer 8 under the buttons and bar on 10, with the offer image on 11 above
    // them.
    r.getSprite("whitePlate" + offer.getTitle()).setLayer(8);
    r.getSprite("greenButton" + offer.getTitle()).setLayer(10);
    r.getSprite("barMore" + offer.getTitle()).setLayer(10);
    if (offer.getPriority() > 0) {
      r.getSprite("btnReward" + offer.getTitle()).setLayer(10);
    }
    r.getSprite("offerImage" + offer.getTitle()).setLayer(11);
    this.titleText.setClip(0, 75, 800, 480);
    for (final Object o : this.lines) {
      final TextLabel t = (TextLabel) o;
      t.setClip(0, 75, 800, 480);
    }
    if (offer.getPriority() > 0) {
      this.rewardText.setClip(0, 75, 800, 480);
      this.rewardLabel.setClip(0, 75, 800, 480);
    }
  }

  /**
   * Layout.
   * @param r the renderer
   * @param x the left position
   * @param y the top position
   */
  public final void layout(final Renderer r, final int x, final int y) {
    r.getSprite("offerImage" + this.offer.getTitle()).setPosition(80, y + 5);
    r.getSprite("barMore" + this.offer.getTitle()).setPosition(276, y + 5);
    r.getSprite("greenButton" + this.offer.getTitle()).setPosition(590, y + 60);
    r.getSprite("whitePlate" + this.offer.getTitle()).setPosition(74, y);
    if (this.offer.getPriority() > 0) {
      r.getSprite("btnReward" + this.offer.getTitle()).setPosition(600, y + 42);
    }
    this.titleText.setX(285);
    this.titleText.setY(y + 28);
    // Description lines stack 25 px apart from y + 57; the third line (j = 2) lands at y + 107.
    int j = 0;
    for (final Object o : this.lines) {
      final TextLabel p = (TextLabel) o;
      p.setX(286);
      p.setY(y + 57 + j * 25);
      j++;
    }
    // The reward labels are placed even when the priority is zero, though they were never drawn
    // then.
    this.rewardText.setX(660);
    this.rewardText.setY(y + 87);
    this.rewardLabel.setX(660);
    this.rewardLabel.setY(y + 63);
  }
}
