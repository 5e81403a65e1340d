/*
 * Shows a modal offer popup over the current screen and handles its taps. The constructor loads
 * popup textures once, covers the whole buffer with a translucent shade, creates frame, bar,
 * buttons and offer image sprites named with the offer title, wraps and draws the text, dims the
 * fadeable labels, hides the hideable ones and logs an event. handleTouch opens the offer's links
 * through a VIEW intent or, for taps outside the popup, calls hide. hide removes what the
 * constructor added, restores the caller's labels and sets the flag isDismissed reports.
 */
package com.telrilin.engine;

import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.net.Uri;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.garage.GameView;
import com.telrilin.analytics.CareerEntry;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

/** Popup ad. */
public final class PopupAd {
  /** The offer. */
  private CareerEntry offer;
  /** The text views. */
  private ArrayList textViews = new ArrayList();
  /** The context. */
  private GameContext context;
  /** Flag for dismissed. */
  private boolean dismissed;
  /** The labels to hide. */
  private ArrayList hideables = new ArrayList();
  /** The labels to fade. */
  private ArrayList fadeables = new ArrayList();

  ArrayList views = new ArrayList();

  /**
   * Create a new popup ad.
   * @param renderer the renderer
   * @param offer the career entry
   * @param context the game context
   * @param font the font to use
   * @param fadeables the labels to fade
   * @param hideables the labels to hide
   */
  public PopupAd(final Renderer renderer, final CareerEntry offer, 
  final GameContext context, final Typeface font, final ArrayList fadeables, 
  final ArrayList hideables) {
    // The caller's lists are kept by reference, so hide restores the very label objects the caller
    // still holds.
    this.hideables = hideables;
    this.fadeables = fadeables;
    this.context = context;
    this.offer = offer;
    if (renderer.findTexture("popupFrame") == null) {
      renderer.createTextureConfig("popupFrame", "graphics/popup/bg.png", Config.ARGB_8888);
    }
    if (renderer.findTexture("popupBarMore") == null) {
      renderer.createTextureConfig("popupBarMore", "graphics/popup/barMore.png", Config.ARGB_8888);
    }
    if (renderer.findTexture("popupBtnDownload") == null) {
      renderer.createTextureConfig("popupBtnDownload", "graphics/popup/btnDownload.png", Config.ARGB_8888);
    }
    if (renderer.findTexture("popupBtnReward") == null) {
      renderer.loadTextureByName("popupBtnReward", "graphics/popup/btnReward.png");
    }
    {
      // Unlike the frame and button textures, the offer image texture is created on every
      // construction.
      renderer.createTextureFromBitmap("popupImage" + offer.getTitle(), offer.getImage().copy(Config.RGB_565, false));
    }
    {
      // shade behind the popup
      Shape shade = renderer.drawRect(0, 0, renderer.getBufferWidth(), renderer.getBufferHeight(), 0xaa000000);
      // The shade is registered under the name "shade", the name hide removes; layer 11 keeps it
      // below the frame on 12 and the parts on 14.
      shade = renderer.attachShape(shade, "shade");
      shade.setLayer(11);
    }
    {
      Shape s = renderer.createSprite("popupFrame" + offer.getTitle(), "popupFrame", 70, 150);
      s.setLayer(12);
      s = renderer.createSprite("popupBarMore" + offer.getTitle(), "popupBarMore", 76, 156);
      s.setLayer(14);
      // The reward button sprite is created whatever the priority, while its labels depend on it.
      s = renderer.createSprite("popupBtnReward" + offer.getTitle(), "popupBtnReward", 525, 156);
      s.setLayer(14);
      s = renderer.createSprite("popupBtnDownload" + offer.getTitle(), "popupBtnDownload", 375, 275);
      s.setLayer(14);
      s = renderer.createSprite("popupImage" + offer.getTitle(), "popupImage" + offer.getTitle(), 76, 193);
      s.setLayer(14);
    }
    TextLabel l;
    {
      // The black dummy paint is used only to measure text for wrapping; the drawn lines are grey.
      final TextLabel dummy = new TextLabel("", 0, 0);
      dummy.setFont(20, 0xff000000, Align.LEFT, font);
      int j = 0;
      // The localized try-game phrase plus the description wraps at 450 px; line j sits at y = 207
      // + 25j, so the third line is at 257.
      final String t = GameView.getStringResource(R.string.TXT_TRY_GAME) + " " + offer.getDescription();
      for (final String s : (ArrayList<String>) renderer.splitText(t, dummy.getPaint(), 450, 0, ' ')) {
        final TextLabel p = new TextLabel(s, 274, j * 25 + 207);
        p.setFont(20, 0xff666666, Align.LEFT, font);
        renderer.drawText(p);
        this.textViews.add(p);
        j++;
      }
    }
    {
      l = new TextLabel(offer.getPriority() + " " + GameView.getStringResource(R.string.TXT_RP), 610, 180);
      l.setFont(24, 0xfffe9500, Align.LEFT, font);
      final TextLabel reward = new TextLabel(GameView.getStringResource(R.string.TXT_REWARD) + ":", 530, 180);
      reward.setFont(24, 0xffFFffff, Align.LEFT, font);
      final Paint p = new Paint();
      p.setColor(0xffffffff);
      p.setTextAlign(Align.LEFT);
      p.setTextSize(24);
      p.setTypeface(font);
      p.setAntiAlias(true);
      p.setShadowLayer(2, 1, 1, 0xff000000);
      final TextLabel title = new TextLabel(offer.getAuthor(), 82, 180);
      title.setPaint(p);
      // Only labels added to textViews are removed by hide, so each label drawn here is also
      // added; reward labels take part only for a positive priority.
      if (offer.getPriority() > 0) {
        renderer.drawText(l);
        renderer.drawText(reward);
      }
      renderer.drawText(title);
      if (offer.getPriority() > 0) {
        this.textViews.add(l);
        this.textViews.add(reward);
      }
      this.textViews.add(title);
    }

    // Fadeable labels drop to alpha 0.3 and hideables vanish until hide restores alpha 1.0 and
    // visibility.
    for (final Object o : fadeables) {
      final TextLabel f = (TextLabel) o;
      f.setAlpha(0.3f);
    }
    for (final Object o : hideables) {
      final TextLabel h = (TextLabel) o;
      h.setVisible(false);
    }
    if (offer.getAuthor() != null) {
      FlurryAgent.onEvent("Showing Popup: " + offer.getAuthor());
    }
  }

  /**
   * Touch event handler.
   * @param r the renderer
   * @param x the x coordinate
   * @param y the y coordinate
   */
  public final void handleTouch(final Renderer r, final float x, final float y) {
    // The download button is tested before the image, so a tap on both counts as a download; the
    // click event is logged even when the URL is empty and nothing opens.
    if (r.checkTouch("popupBtnDownload" + this.offer.getTitle(), x, y)) {
      if (this.offer.getDownloadUrl().length() > 0) {
        final Intent intent = new Intent("android.intent.action.VIEW", 
          Uri.parse(this.offer.getDownloadUrl()));
        this.context.getContext().startActivity(intent);
      }
      final HashMap params = new HashMap();
      params.put("Game", "" + this.offer.getAuthor());
      FlurryAgent.onEvent("popup_click", params);
    } else if (r.checkTouch("popupImage" + this.offer.getTitle(), x, y)) {
      if (this.offer.getUrl().length() > 0) {
        final Intent intent = new Intent("android.intent.action.VIEW", 
          Uri.parse(this.offer.getUrl()));
        this.context.getContext().startActivity(intent);
      } else if (this.offer.getDownloadUrl().length() > 0) {
        final Intent intent = new Intent("android.intent.action.VIEW", 
          Uri.parse(this.offer.getDownloadUrl()));
        this.context.getContext().startActivity(intent);
      }
      final HashMap params = new HashMap();
      params.put("Game", "" + this.offer.getAuthor());
      FlurryAgent.onEvent("popup_click_image", params);
    } else {
      // Taps outside x 70 to 730 and y 110 to 370 dismiss the popup: (50, 200) hides it, while
      // (400, 200) missing both targets does nothing.
      if (x < 70 || x > 730 || y < 110 || y > 370) {
        hide(r);
      }
    }
  }

  /**
   * Hide the popup.
   * @param r the renderer
   */
  public final void hide(final Renderer r) {
    r.removeSprite("popupFrame" + this.offer.getTitle());
    r.removeSprite("popupBarMore" + this.offer.getTitle());
    r.removeSprite("popupBtnReward" + this.offer.getTitle());
    r.removeSprite("popupBtnDownload" + this.offer.getTitle());
    r.removeSprite("popupBtnCancel" + this.offer.getTitle());
    r.removeSprite("popupImage" + this.offer.getTitle());
    r.removeSprite("shade");

    for (final Object o : this.textViews) {
      final TextLabel t = (TextLabel) o;
      r.removeText(t);
    }
    for (final Object o : this.fadeables) {
      final TextLabel t = (TextLabel) o;
      t.setAlpha(1.0f);
    }
    for (final Object o : this.hideables) {
      final TextLabel t = (TextLabel) o;
      t.setVisible(true);
    }
    // Nothing in the class clears this flag, so a hidden popup stays dismissed.
    this.dismissed = true;
  }

  /**
   * Gets a flag whether the user dismissed the popup.
   * @return true popup is dismissed
   */
  public final boolean isDismissed() {
    return this.dismissed;
  }
}
