/*
 * Node that wraps one engine label drawn with its own Paint.
 */
package com.telrilin.engine.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.telrilin.engine.TextLabel;

/**
 * A text node: an engine label (drawn above all sprites) whose y is the text baseline.
 */
public class TextNode extends SceneNode {
	private final Paint paint = new Paint();
	private final TextLabel label;

	/**
	 * The label is registered with the engine at construction, as 20 px white bold antialiased
	 * text with a black shadow.
	 */
	public TextNode(String text) {
		paint.setColor(Color.WHITE);
		paint.setTextSize(20f);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		paint.setShadowLayer(3, 0, 0, Color.BLACK);
		label = new TextLabel(text);
		label.setPaint(paint);
		engine.drawText(label);
		update();
	}

	public TextNode setText(String text) {
		label.setText(text);
		return this;
	}

	public TextNode setTextSize2(float size) {
		paint.setTextSize(size);
		return this;
	}

	public void setTextAlign2(Paint.Align align) {
		paint.setTextAlign(align);
	}

	public void setTextColor(int color) {
		paint.setColor(color);
	}

	public float getTextWidth() {
		// The width is measured from the current text with the current paint.
		return paint.measureText(label.getText());
	}

	@Override
	public float getWidth() {
		return getTextWidth();
	}

	@Override
	public float getHeight() {
		// The height is the text size, not measured glyph bounds.
		return paint.getTextSize();
	}

	@Override
	void update() {
		// Only position and shown state are pushed, so z and scale have no effect on labels.
		label.setPosition(getAbsX(), getAbsY());
		label.setVisible(isShown());
	}

	@Override
	void fadeIn(long ms) {
		label.fadeIn(ms);
	}

	@Override
	void remove() {
		engine.removeText(label);
	}
}
