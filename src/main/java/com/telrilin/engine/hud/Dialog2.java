package com.telrilin.engine.hud;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * a modal dialog that is centered in the view.
 * - frame with caption & wrapped text
 * - close button
 * - optional tutorial image
 * - up to three buttons
 */
public final class Dialog2 {
    public ArrayList buttons = new ArrayList();

    /**
     * flag if the dialog is currently open or is closing
     */
    private boolean open = true;

    /**
     * back reference
     */
    GameContext engine;
    public Shape frameSprite;
    public TextLabel titleLabel;
    public ArrayList lines;
    public Shape closeSprite;
    public Shape tutorSprite;
    /**
     * Static, so every dialog shares it; each constructor overwrites it, and -1 means no tutorial
     * image.
     */
    public static int tutorialId = 0;

    private Paint textPaint;

    /**
     * build a text dialog given a title and a text block
     */
    public Dialog2(Renderer rr, GameContext parameters, String title, String text) {
        this(rr, parameters,title, text, false);
    }

    public Dialog2(Renderer r, GameContext parameters, String title, String text, boolean tutor) {
        // true selects tutorial image 0 and false selects none (-1).
        this(r, parameters,title, text, tutor ? 0 : -1);
    }

    public Dialog2(Renderer r, GameContext parameters, String title, String text, int tutor) {
        this.engine = parameters;
        tutorialId = tutor;

        //create frame graphic if not already present
        if (r.findTexture("dialog_frame") == null) {
            r.createTextureConfig("dialog_frame", "graphics/menu/dialog_frame.png", Bitmap.Config.RGB_565);
        }
        if (r.findTexture("dialog_close") == null) {
            r.createTextureConfig("dialog_close", "graphics/menu/dialog_close.png", Bitmap.Config.RGB_565);
        }
        if (tutor >= 0 && r.findTexture("dialog_tutor"+tutor) == null) {
            // The file name is built from the id, e.g. 2 gives dialog_tutor2.png.
            r.createTextureConfig("dialog_tutor"+tutor, "graphics/menu/dialog_tutor"+tutor+".png", Bitmap.Config.RGB_565);
        }

        //create the frame and add to the renderer
        frameSprite = r.addSprite(r.findTexture("dialog_frame"));
        frameSprite.setCentered(1);
        frameSprite.setPosition(400, 95);

        //create close button and add to the renderer
        closeSprite = r.addSprite(r.findTexture("dialog_close"));
        closeSprite.setCentered(1);
        closeSprite.setPosition(620, 102);
        closeSprite.setGrid(1, 2);
        // 0 is the idle state. onTouchDown sets 1 when a touch is near, and onTouchUp only acts
        // when getFrame() returns 1.
        closeSprite.setFrame(0);

        if (tutor >= 0) {
            tutorSprite = r.addSprite(r.findTexture("dialog_tutor"+tutor));
            tutorSprite.setCentered(1);
            tutorSprite.setPosition(580, 147);
            tutorSprite.setClip(150, 142, 491, 244);
            tutorSprite.setLayer(14);
        }

        //create text elements
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(0xff8addff);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(28);
            textPaint.setTypeface(parameters.getTypeface());
            textPaint.setAntiAlias(true);
            textPaint.setShadowLayer(3, 0, 0, Color.BLACK);
        }
        titleLabel = new TextLabel(title.toUpperCase(), 170, 130);
        titleLabel.setPaint(textPaint);

        lines = new ArrayList();
        TextLabel l = new TextLabel("", 0, 0);
        l.setFont(24, 0xffffffff, Paint.Align.LEFT, parameters.getTypeface());
        // Wrap width is 460, reduced by 115 to leave room for a tutorial image. This local list
        // shadows the field; the labels go into this.lines.
        ArrayList lines = r.splitText(text, l.getPaint(), 460 - (tutor >= 0 ? 115 : 0), 0, ' ');
        for (int i = 0; i < lines.size(); i++) {
            // Lines start at y 172 and sit 28 apart.
            TextLabel t = new TextLabel((String) lines.get(i), 170, 172 + i * 28);
            t.setFont(24, 0xffffffff, Paint.Align.LEFT, parameters.getTypeface());
            this.lines.add(t);
        }
    }

    /**
     * checks if the dialog is currently open or not
     * @return
     */
    public final boolean isOpen() {
        return open;
    }

    /**
     * orders the dialog to close, regardless how the layer handling it works
     */
    public final void close(boolean immediate) {
        // Only clears the flag; the owner must poll isOpen() to remove the dialog.
        open = false;
    }

    /**
     * event fired when the dialog(or anything else) is pressed
     * @param x
     * @param y
     * @return boolean wether the interaction was handled or not
     */
    public final boolean onTouchDown(Renderer a, float x, float y) {
        boolean accept = false;
        // Horizontally the frame spans getX() ± getWidth()/2; vertically it runs from getY() to
        // getY() + getHeight(). Touches outside it are not accepted.
        if (x > frameSprite.getX() - frameSprite.getWidth() / 2.0f &&
                x < frameSprite.getX() + frameSprite.getWidth() / 2.0f &&
                y > frameSprite.getY() &&
                y < frameSprite.getY() + frameSprite.getHeight()) {
            accept = true;

            // Counts as a hit on the close button within 30 pixels.
            if (closeSprite.isNear(x, y, 30)) {
                closeSprite.setFrame(1);
            } else {
                closeSprite.setFrame(0);
            }

            Iterator itt = buttons.iterator();
            while (itt.hasNext()) {
                MenuButton b = (MenuButton) itt.next();
                b.tryPress(x, y);
            }
        }
        return accept;
    }

    /**
     * event fired when the dialog(or anything else) is released touching
     * @param x
     * @param y
     * @return boolean wether the interaction was handled or not
     */
    public final boolean onTouchUp(final Renderer a, float x, float y) {
        boolean accept = false;
        if (x > frameSprite.getX() - frameSprite.getWidth() / 2.0f &&
                x < frameSprite.getX() + frameSprite.getWidth() / 2.0f &&
                y > frameSprite.getY() &&
                y < frameSprite.getY() + frameSprite.getHeight()) {
            // Close only acts if the press also started near it.
            if (closeSprite.isNear(x, y, 30) && closeSprite.getFrame() == 1) {
                accept = true;

                a.closeDialog();
            } else {

                //let buttons process touch release position
                Iterator itt = new ArrayList(buttons).iterator(); // a copy: a button's action may add buttons
                while (itt.hasNext()) {
                    MenuButton b = (MenuButton) itt.next();
                    b.tryRelease(a, x, y);
                }
                // Any release inside the frame is consumed, even when no button was hit.
                accept = true;
            }
        } else {
            // A release outside the frame clears the close highlight.
            closeSprite.setFrame(0);
        }
        return accept;
    }

    /**
     * appends a button to the dialog
     * @param mb
     */
    public final void addButton(MenuButton mb) {
        buttons.add(mb);

        // Buttons are laid out by count, all at y 320. Three buttons press smaller; a fourth or
        // later keeps its own position.
        if (buttons.size() == 1) {
            ((MenuButton) buttons.get(0)).setPosition(400, 320);
        } else if (buttons.size() == 2) {
            ((MenuButton) buttons.get(0)).setPosition(310, 320);
            ((MenuButton) buttons.get(1)).setPosition(490, 320);
        } else if (buttons.size() == 3) {
            ((MenuButton) buttons.get(0)).setPosition(240, 320);
            ((MenuButton) buttons.get(0)).setPressScale(0.85f);
            ((MenuButton) buttons.get(1)).setPosition(400, 320);
            ((MenuButton) buttons.get(1)).setPressScale(0.85f);
            ((MenuButton) buttons.get(2)).setPosition(560, 320);
            ((MenuButton) buttons.get(2)).setPressScale(0.85f);
        }

        // Only the first button is highlighted.
        boolean highlight = true;
        Iterator itt = buttons.iterator();
        while (itt.hasNext()) {
            MenuButton b = (MenuButton) itt.next();
            if (highlight) {
                b.highlight();
            } else {
                b.unhighlight();
            }
            highlight = false;
        }
    }

    public final void resetButtons() {
        Iterator itt = buttons.iterator();
        while (itt.hasNext()) {
            MenuButton b = (MenuButton) itt.next();
            b.hide();
        }
    }

    public final void setText(final Renderer a, String text, boolean instant) {
        lines = new ArrayList();
        TextLabel l = new TextLabel("", 0, 0);
        l.setFont(24, 0xffffffff, Paint.Align.LEFT, engine.getTypeface());
        // Always wraps at 345, whether or not the dialog has a tutorial image. The old labels are
        // dropped from this.lines.
        ArrayList lines = a.splitText(text, l.getPaint(), 345, 0, ' ');
        for (int i = 0; i < lines.size(); i++) {
            TextLabel t = new TextLabel((String) lines.get(i), 170, 172 + i * 28);
            t.setFont(24, 0xffffffff, Paint.Align.LEFT, engine.getTypeface());
            this.lines.add(t);
        }
    }
    private int result;

    public final int getResult() {
        return result;
    }

    public final void setResult(final int r) {
        result = r;
    }

    /**
     * Returns the first button whatever place is, or null when there are none.
     */
    public final MenuButton getFirstButton(final int place) {
        MenuButton b = null;
        if (buttons.size() > 0) {
            b = (MenuButton) buttons.get(0);
        }
        return b;
    }
}
