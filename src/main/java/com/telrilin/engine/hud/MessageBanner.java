/*
 * Shows a one-line text banner that slides in over a background sprite, drifts slowly while held,
 * and slides out on request. The state field tracks the phase: 0 idle, 1 sliding in, 2 holding, 3
 * sliding out. show and hide only change that state, and update, called each frame, moves the
 * label and sprite and performs every phase transition.
 */
package com.telrilin.engine.hud;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.TextLabel;

public final class MessageBanner {
	private String text;
	private int slideSpeed = 3000;
	private float bounceSpeed;
	private Paint paint;
	private long holdTime;
	private int targetX;
	private int baseY;
	int state = 0;
	float bounceDirection = 1.0f;
	private TextLabel label;
	
	private static String bgFrame = "message_bg";
	
	/**
	 * The background sprite is created once, hidden, under the fixed name bgFrame; text uses a
	 * white, centred, size 36 font with a black shadow, and the banner rests at x 400, y 115.
	 */
	public MessageBanner(GameContext context, Renderer renderer, int width, int height, Paint basePaint) {
		this.bounceSpeed = 6f;
		renderer.createTextureConfig(MessageBanner.bgFrame, "graphics/message_bg.png", Bitmap.Config.ARGB_4444);
		renderer.createSprite(MessageBanner.bgFrame, MessageBanner.bgFrame, 400f, 105f).setLayer(16);
		renderer.getSprite(MessageBanner.bgFrame).setVisible(false);
		renderer.getSprite(MessageBanner.bgFrame).setCentered(1);
		renderer.getSprite(MessageBanner.bgFrame).setAnchor(3);
		
		Paint font = new Paint();
		font.setColor(0xFFFFFFFF);
		font.setTextAlign(Paint.Align.CENTER);
		font.setTextSize(36);
		font.setTypeface(context.getTypeface());
		font.setAntiAlias(true);
		font.setShadowLayer(3, 0, 0, 0xFF000000);
		
		paint = font;
		targetX = 400;
		baseY = 115;
	}
	
	public final void setText(String str) {
		this.text = str;
	}
	
	public final void show(Renderer renderer) {
		// A restart is allowed only when idle or sliding out; any previous label is removed before
		// the new one is placed off screen at x 1200, with the background starting at x -400.
		if (state == 0 || state == 3) {
			if (this.label != null) {
				renderer.removeText(this.label);
			}
			this.label = new TextLabel(this.text, 1200f, baseY);
			this.label.setPaint(paint);
			renderer.drawText(this.label);
			renderer.getSprite(MessageBanner.bgFrame).setX(-400f);
			renderer.showSprite(MessageBanner.bgFrame);
			state = 1;
		}
	}
	
	public final void hide() {
		if (state > 0) state = 3;
	}
	
	public final void update(Renderer renderer, long timeDelta) {
		// Re-adds the label whenever the renderer's keepText returns null for it, so the text
		// stays on screen.
		if (this.label != null) {
			if (renderer.keepText(this.label) == null) {
				renderer.drawText(this.label);
			}
		}
		
		float slideDelta = (slideSpeed * timeDelta) / 1000f;
		if (state == 2) {
			// Holding phase: label and background drift in opposite directions at 6 px per second;
			// once the label is more than 20 px from targetX and holdTime has run out, the
			// direction flips and a new 5000 ms hold begins.
			float _speed = bounceDirection * (bounceSpeed * timeDelta) / 1000f; 
			holdTime -= timeDelta;
			label.setX(label.getX() - _speed);
			renderer.getSprite(MessageBanner.bgFrame).setX(_speed + renderer.getSprite(MessageBanner.bgFrame).getX());
			
			if (Math.abs(label.getX() - targetX) > 20 && holdTime <= 0) {
				bounceDirection *= -1f;
				holdTime = 5000;				
			}
		} else if (state == 1) {
			// The label moves left and the background moves right at slideSpeed per second, so
			// covering the 800 px from 1200 to 400 at 3000 px/s takes about 267 ms; on arrival
			// both snap to targetX.
			label.setX(label.getX() - slideDelta);
			renderer.getSprite(MessageBanner.bgFrame).setX(slideDelta + renderer.getSprite(MessageBanner.bgFrame).getX());
			if (label.getX() <= targetX) {
				label.setX(targetX);
				renderer.getSprite(MessageBanner.bgFrame).setX((float)targetX);
				state = 2;
			}
		} else if (state == 3) {
			label.setX(label.getX() - slideDelta);
			renderer.getSprite(MessageBanner.bgFrame).setX(slideDelta + renderer.getSprite(MessageBanner.bgFrame).getX());
			// Once the label passes x -400, the text and background texture are released and the
			// banner returns to idle.
			if (label.getX() <= -400) {
				state = 0;
				renderer.removeText(label);
				renderer.unloadTexture(MessageBanner.bgFrame);
				label = null;
			}
		}
	}
}
