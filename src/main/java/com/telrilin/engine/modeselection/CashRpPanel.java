/*
 * Toggle panel that shows a cash gain and a respect-point gain as two rows of label and value
 * text. Callers update the values through setCash and setRp, and each value's text color shows
 * whether it is zero.
 */
package com.telrilin.engine.modeselection;

import android.graphics.Paint;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.scene.SpriteNode;
import com.telrilin.engine.scene.TextNode;
import com.telrilin.engine.scene.ToggleButton;
import com.telrilin.engine.garage.GameView;

final class CashRpPanel
extends ToggleButton {
    final ModeSelectionScreen owner;
    private final TextNode cashLabel;
    private final TextNode cashValue;
    private final TextNode rpLabel;
    private final TextNode rpValue;

    public CashRpPanel(ModeSelectionScreen modeSelectionScreen, SpriteNode spriteNode, SpriteNode spriteNode2) {
        super(spriteNode, spriteNode2);
        this.owner = modeSelectionScreen;
        // Both sprite states are shifted to the same x, so the panel keeps its place when the
        // toggle changes sprite.
        spriteNode.setPosX(3.0f);
        spriteNode2.setPosX(3.0f);
        this.cashLabel = new TextNode("+" + GameView.getStringResource(R.string.TXT_CASH) + ": ");
        this.cashLabel.setTextColor(-1123669);
        this.cashLabel.setTextSize2(20.0f);
        this.cashLabel.setTextAlign2(Paint.Align.RIGHT);
        // Each label is right-aligned and ends at x 282, and its value starts just to the right,
        // so every row reads as one phrase. The cash row sits at y 19 and the RP row at y 38.
        this.cashLabel.setPos(282.0f, 19.0f);
        this.cashValue = new TextNode("$0");
        this.cashValue.setTextColor(-1123669);
        this.cashValue.setTextSize2(20.0f);
        this.cashValue.setPos(283.0f, 19.0f);
        this.rpLabel = new TextNode("+" + GameView.getStringResource(R.string.TXT_RP) + ": ");
        this.rpLabel.setTextColor(-1123669);
        this.rpLabel.setTextSize2(20.0f);
        this.rpLabel.setTextAlign2(Paint.Align.RIGHT);
        this.rpLabel.setPos(282.0f, 38.0f);
        this.rpValue = new TextNode("0");
        this.rpValue.setTextColor(-1123669);
        this.rpValue.setTextSize2(20.0f);
        this.rpValue.setPos(288.0f, 38.0f);
        this.addChildren(this.cashLabel, this.cashValue, this.rpLabel, this.rpValue);
    }

    public final void setCash(int n) {
        this.cashValue.setText("$" + n);
        // Only a positive amount switches to color -1. Zero and negative amounts keep the label
        // color, so "$0" blends in with the labels.
        this.cashValue.setTextColor(n > 0 ? -1 : -1123669);
    }

    public final void setRp(String string) {
        this.rpValue.setText(String.valueOf(string));
        // This is an exact string comparison: only "0" keeps the label color, and "00" or "" count
        // as nonzero. A null argument is shown as "null" by String.valueOf but then throws
        // NullPointerException at equals.
        this.rpValue.setTextColor(string.equals("0") ? -1123669 : -7676417);
    }

    @Override
    public final void setEnabled(boolean bl) {
        super.setEnabled(bl);
        // Unlike the plain fade-in panels, this one animates only when it is enabled. Disabling
        // applies the state through super with no animation.
        if (bl) {
            this.animate(500L);
            this.cashLabel.animateShow(500L);
            this.cashValue.animateShow(500L);
            this.rpLabel.animateShow(500L);
            this.rpValue.animateShow(500L);
        }
    }
}
