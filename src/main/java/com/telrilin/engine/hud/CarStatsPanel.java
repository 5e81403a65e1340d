/*
 * Shows a car's power, weight and grip as animated bars, along with a level progress strip, price,
 * level and requirement labels, all following the widget's animated position. The constructor
 * registers textures and sprites with the renderer under the string keys below. bindCar attaches a
 * car, creates the text labels the first time, fills them in and then calls update with zero
 * elapsed time. On each call, update repositions every sprite and label and moves the bar widths
 * toward their targets. The set*Bonus methods store bonus amounts that update draws as glow bars,
 * and they also rewrite the matching value label in green.
 */
package com.telrilin.engine.hud;

import android.graphics.Color;
import android.graphics.Paint;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.UnitFormatter;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.garage.GameView;

public final class CarStatsPanel extends AnimatedWidget {
	/**
	 * Renderer keys for sprites and textures; every later renderer call looks the sprite up by one
	 * of these names.
	 */
	private String statFrameKey = "stat_frame";
	private String levelFrameKey = "CSPlevel";
	private String levelStartKey = "CSPlevelStart";
	private String levelBodyKey = "CSPlevelBody";
	private String levelEndKey = "CSPlevelEnd";
	private String basePowerKey = "sb_base_pwr";
	private String baseWeightKey = "sb_base_wgh";
	private String baseGripKey = "sb_base_grp";
	private String bodyPowerKey = "sb_body_pwr";
	/**
	 * Glow sprites are not created in the constructor; update creates them only when a bonus first
	 * needs to be drawn.
	 */
	private String bodyPowerGlowKey = "sb_body_pwr_g";
	private String bodyWeightKey = "sb_body_wgh";
	private String bodyWeightGlowKey = "sb_body_wgh_g";
	private String bodyGripKey = "sb_body_grp";
	private String bodyGripGlowKey = "sb_body_grp_g";
	private String endPowerKey = "sb_end_pwr";
	private String endPowerGlowKey = "sb_end_pwr_g";
	private String endWeightKey = "sb_end_wgh";
	private String endWeightGlowKey = "sb_end_wgh_g";
	private String endGripKey = "sb_end_grp";
	private String endGripGlowKey = "sb_end_grp_g";
	
	/**
	 * Labels stay null until bindCar creates them, and update reads them only when car is
	 * non-null.
	 */
	private TextLabel powerValue;
	private TextLabel powerTitle;
	private TextLabel weightValue;
	private TextLabel weightTitle;
	private TextLabel gripValue;
	private TextLabel gripTitle;
	private TextLabel driveTypeLabel;
	private TextLabel gearboxLabel;
	private TextLabel levelLabel;
	private TextLabel priceLabel;
	private TextLabel rpLabel;
	
	/**
	 * Assigned only in bindCar, so a non-null car means the labels already exist.
	 */
	private Car car;
	/**
	 * Current drawn widths of the power, weight and grip bars, at indices 0, 1 and 2, moved toward
	 * their targets by update.
	 */
	private float[] barOffsets = new float[3];	//start with zeros
	/**
	 * Extra money shown in the label above the price, but only in reward mode.
	 */
	private int bonus;
	
	/**
	 * Public, but setPowerBonus, setGripBonus and setWeightBonus also rewrite the value labels, so
	 * assigning these fields directly leaves the text unchanged.
	 */
	public int powerBonus;
	public int gripBonus;
	public int weightBonus;
	/**
	 * Reward mode shows the full total price with no deduction and puts the bonus in the label
	 * above the price instead of the RP requirement.
	 */
	private boolean reward;
	
	
	/**
	 * sx and sy place the frame sprite; the level strip sprites are offset 80 to the right and 6
	 * down, and the numbers 11 to 14 are passed as each sprite's last createSprite argument.
	 */
	public CarStatsPanel(Renderer renderer, GameContext context, float sx, float sw, float sy, float sh) {
		super(context, sx, sw, sy, sh);
		
		renderer.createTextureConfig(statFrameKey, "graphics/garage/palette.png", android.graphics.Bitmap.Config.ARGB_8888);
		renderer.createSprite(statFrameKey, statFrameKey, sx, sy, 11);
		
		renderer.createTextureConfig(levelFrameKey, "graphics/menu/lvl_label_frame.png", android.graphics.Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig(levelStartKey, "graphics/menu/lvl_label_start.png", android.graphics.Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig(levelBodyKey, "graphics/menu/lvl_label_body.png", android.graphics.Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig(levelEndKey, "graphics/menu/lvl_label_end.png", android.graphics.Bitmap.Config.ARGB_8888);
		
		renderer.createSprite(levelFrameKey, levelFrameKey, sx + 80, sy + 6, 13);
		renderer.createSprite(levelStartKey, levelStartKey, sx + 80, sy + 6, 14);
		// The level strip pieces are laid out on a 1 by 10 grid, and update picks one cell with
		// setFrame(car level).
		renderer.getSprite(levelStartKey).setGrid(1, 10);
		renderer.createSprite(levelBodyKey, levelBodyKey, 8 + sx + 80, sy + 6, 14);
		renderer.getSprite(levelBodyKey).setGrid(1, 10);
		renderer.createSprite(levelEndKey, levelEndKey, 10 + sx + 80, sy + 6, 14);
		renderer.getSprite(levelEndKey).setGrid(1, 10);
		
		renderer.createTextureConfig("sb_base", "graphics/garage/statbar_base.png", android.graphics.Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("sb_body", "graphics/garage/statbar_body.png", android.graphics.Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("sb_body_g", "graphics/garage/statbar_body_g.png", android.graphics.Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("sb_end", "graphics/garage/statbar_end.png", android.graphics.Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("sb_end_g", "graphics/garage/statbar_end_g.png", android.graphics.Bitmap.Config.ARGB_8888);
		
		// All three stat bars share the sb_base, sb_body and sb_end textures; the body sprite is
		// scaled horizontally to the bar width, and the end cap is moved to the body's right edge.
		renderer.createSprite(basePowerKey, "sb_base", getPositionX() + 20 - 3, 76 + positionY, 12);
		renderer.createSprite(bodyPowerKey, "sb_body", getPositionX() + 20, 76 + positionY, 14);
		renderer.createSprite(endPowerKey, "sb_end", getPositionX() + 20 + 1, 76 + positionY, 14);
		
		renderer.createSprite(baseWeightKey, "sb_base", getPositionX() + 20 - 3, 126 + positionY, 12);
		renderer.createSprite(bodyWeightKey, "sb_body", getPositionX() + 20, 126 + positionY, 14);
		renderer.createSprite(endWeightKey, "sb_end", getPositionX() + 20 + 1, 126 + positionY, 14);
		
		renderer.createSprite(baseGripKey, "sb_base", getPositionX() + 20 - 3, 126 + positionY, 12);
		renderer.createSprite(bodyGripKey, "sb_body", getPositionX() + 20, 126 + positionY, 14);
		renderer.createSprite(endGripKey, "sb_end", getPositionX() + 20 + 1, 126 + positionY, 14);
		
		this.speedX = 1000f;
		this.fadeSpeed = 2000f;
	}
	
	/**
	 * Ignores the given geometry, uses a fixed position and size, and switches on reward mode.
	 */
	public CarStatsPanel(Renderer renderer, GameContext context, float sx, float sw, float sy, float sh, boolean reward) {
		this(renderer, context, 1050, 540, 120, 120);
		this.reward = true;
	}
	
	/**
	 * Calls the parent animation first so that getPositionX and positionY hold this frame's
	 * position, then places every sprite and label relative to them.
	 */
	@Override
	public final void update(Renderer renderer, long elapsedTime) {
		super.update(renderer, elapsedTime);
		
		renderer.getSprite(statFrameKey).setPosition(getPositionX(), positionY);
		renderer.getSprite(levelFrameKey).setPosition(getPositionX() + 77, positionY + 6);
		renderer.getSprite(levelStartKey).setPosition(getPositionX() + 77, positionY + 6);
		renderer.getSprite(levelBodyKey).setPosition(getPositionX() + 77 + 8, positionY + 6);
		
		// Without a bound car, only the frame and level strip sprites are moved.
		if (car != null) {
			renderer.getSprite(levelStartKey).setFrame(car.getLevel());
			renderer.getSprite(levelBodyKey).setFrame(car.getLevel());
			renderer.getSprite(levelEndKey).setFrame(car.getLevel());
			
			// Progress through the current level is measured between the price thresholds of this
			// level and the previous one, e.g. thresholds 1000 and 3000 with a total price of 2000
			// give scale 0.5, so the body is scaled to 44.5 and the end cap sits 89 to the right
			// of the body's start.
			int lastPrice = Car.getNextLevelPrice(car.getLevel());
			int prevPrice = Car.getNextLevelPrice(car.getLevel() - 1);
			
			float scale = (float) (car.getTotalPrice() - prevPrice) / (lastPrice - prevPrice);
			renderer.getSprite(levelBodyKey).setScale(89 * scale, 1);
			renderer.getSprite(levelEndKey).setPosition(getPositionX() + 77 + 8 + 89 * scale * 2, renderer.getSprite(levelBodyKey).getY());
			
			
			// Peak torque is clamped to the range 50000 to 800000 and then mapped linearly to a
			// width from -3 to 234, e.g. 425000 gives 237 * 375000 / 750000 - 3 = 115.5.
			float soscale = (int)car.getPeakTorque();
			if (soscale < 50000) { soscale = 50000; }
			if (soscale > 800000) { soscale = 800000; }
			float pwr = 237 * (soscale - 50000) / 750000 - 3;
			// Moves the power bar toward its target at 150 width units per second without
			// overshooting, e.g. 100 ms moves it 15; with elapsed time 0 (the call from bindCar)
			// it stays where it is.
			if (barOffsets[0] != pwr) {
				if (pwr > barOffsets[0]) {
					barOffsets[0] += Math.min(150 * elapsedTime / 1000f, pwr - barOffsets[0]);
				}
				if (pwr < barOffsets[0]) {
					barOffsets[0] -= Math.min(150 * elapsedTime / 1000f, barOffsets[0] - pwr);
				}
			}
			renderer.getSprite(basePowerKey).setPosition(getPositionX() + 20 - 3, positionY + 75);
			renderer.getSprite(bodyPowerKey).setPosition(getPositionX() + 20, positionY + 75);
			renderer.getSprite(bodyPowerKey).setScale(barOffsets[0], 1);
			renderer.getSprite(endPowerKey).setPosition(getPositionX() + 20 + barOffsets[0], positionY + 75);
			// The glow is shown only when the bar is not already at its maximum.
			if (powerBonus > 0 && soscale < 800000) {
				// The glow sprites are created lazily the first time they are needed; later calls
				// only show them again.
				if (renderer.getSprite(bodyPowerGlowKey) == null) {
					renderer.createSprite(bodyPowerGlowKey, "sb_body_g", 800, 400, 13);
					renderer.createSprite(endPowerGlowKey, "sb_end_g", 800, 400, 13);
				}
				renderer.showSprite(bodyPowerGlowKey);
				renderer.showSprite(endPowerGlowKey);
				// The glow grows past the bar only once the animated bar has reached its target;
				// until then the glow matches the target width.
				if (barOffsets[0] == pwr) {
					pwr = 237 * (powerBonus + soscale - 50000) / 750000 - 3;
				}
				
				// Keeps the glow within the 234 maximum of the bar, however large the bonus.
				if (pwr > 234) {
					pwr = 234;
				}
				renderer.getSprite(bodyPowerGlowKey).setPosition(getPositionX() + 20, positionY + 75);
				renderer.getSprite(bodyPowerGlowKey).setScale(pwr, 1);
				renderer.getSprite(endPowerGlowKey).setPosition(getPositionX() + 20 + pwr, positionY + 75);
			}
			else {
				// With no bonus, or the stat at its maximum, the glow textures are unloaded, so a
				// later bonus recreates the sprites through the null check above.
				renderer.unloadTexture(bodyPowerGlowKey);
				renderer.unloadTexture(endPowerGlowKey);
			}
			
			// The same 75 is subtracted from total weight as in the weight label text; the result
			// is clamped to 800 to 1950, and e.g. 1375 maps to 237 * 575 / 1150 - 3 = 115.5.
			soscale = (int)(car.getTotalWeight() - 75);
			if (soscale < 800) { soscale = 800; }
			if (soscale > 1950) { soscale = 1950; }
			float wgh = 237 * (soscale - 800) / 1150 - 3;
			if (barOffsets[1] != wgh) {
				// Unlike power, the weight bar jumps straight to its target on its first update
				// (offset still 0) or when within 5 units of it; otherwise it moves 150 units per
				// second.
				if (barOffsets[1] == 0 || Math.abs(barOffsets[1] - wgh) < 5) {
					barOffsets[1] = wgh;
				}
				if (wgh > barOffsets[1]) {
					barOffsets[1] += 150 * elapsedTime / 1000f;
				}
				if (wgh < barOffsets[1]) {
					barOffsets[1] -= 150 * elapsedTime / 1000f;
				}
			}
			renderer.getSprite(baseWeightKey).setPosition(getPositionX() + 20 - 3, positionY + 125);
			renderer.getSprite(bodyWeightKey).setPosition(getPositionX() + 20, positionY + 125);
			renderer.getSprite(bodyWeightKey).setScale(barOffsets[1], 1);
			renderer.getSprite(endWeightKey).setPosition(getPositionX() + 20 + barOffsets[1], positionY + 125);
			// A weight bonus lowers weight, so the test is against the minimum rather than the
			// maximum.
			if (weightBonus > 0 && soscale > 800) {
				if (renderer.getSprite(bodyWeightGlowKey) == null) {
					renderer.createSprite(bodyWeightGlowKey, "sb_body_g", 800, 400, 13);
					renderer.createSprite(endWeightGlowKey, "sb_end_g", 800, 400, 13);
				}
				renderer.showSprite(bodyWeightGlowKey);
				renderer.showSprite(endWeightGlowKey);
				// The glow keeps the current weight width, while the main bar is redrawn shorter
				// at the reduced weight, so the glow shows the part that would be removed; e.g.
				// 1375 with a bonus of 115 shrinks the bar from 115.5 to 91.8.
				float whalf = wgh;
				if (barOffsets[1] == wgh) {
					wgh = 237 * (soscale - weightBonus - 800) / 1150 - 3;
				}
				
				if (wgh > 234) {
					wgh = 234;
				}
				renderer.getSprite(bodyWeightGlowKey).setPosition(getPositionX() + 20, positionY + 125);
				renderer.getSprite(bodyWeightGlowKey).setScale(whalf, 1);
				renderer.getSprite(endWeightGlowKey).setPosition(getPositionX() + 20 + whalf, positionY + 125);
				
				// While a weight bonus is active, this overrides the animated scale set above with
				// the value of wgh.
				renderer.getSprite(bodyWeightKey).setScale(wgh, 1);
				renderer.getSprite(endWeightKey).setPosition(getPositionX() + 20 + wgh, positionY + 125);
			}
			else {
				renderer.unloadTexture(bodyWeightGlowKey);
				renderer.unloadTexture(endWeightGlowKey);
			}
			
			
			// Traction force is clamped to 1000 to 15000 and mapped to -3 to 234, e.g. 8000 gives
			// 237 * 7000 / 14000 - 3 = 115.5; it snaps and moves like the weight bar.
			soscale = (int)car.getTractionForce();
			if (soscale < 1000) { soscale = 1000; }
			if (soscale > 15000) { soscale = 15000; }
			float grip = 237 * (soscale - 1000) / 14000 - 3;
			if (barOffsets[2] != grip) {
				if (barOffsets[2] == 0 || Math.abs(barOffsets[2] - grip) < 5) {
					barOffsets[2] = grip;
				}
				if (grip > barOffsets[2]) {
					barOffsets[2] += 150 * elapsedTime / 1000f;
				}
				if (grip < barOffsets[2]) {
					barOffsets[2] -= 150 * elapsedTime / 1000f;
				}
			}
			renderer.getSprite(baseGripKey).setPosition(getPositionX() + 20 - 3, positionY + 175);
			renderer.getSprite(bodyGripKey).setPosition(getPositionX() + 20, positionY + 175);
			renderer.getSprite(bodyGripKey).setScale(barOffsets[2], 1);
			renderer.getSprite(endGripKey).setPosition(getPositionX() + 20 + barOffsets[2], positionY + 175);
			// The glow works as for power, with the bonus added to traction before mapping.
			if (gripBonus > 0 && soscale < 15000) {
				if (renderer.getSprite(bodyGripGlowKey) == null) {
					renderer.createSprite(bodyGripGlowKey, "sb_body_g", 800, 400, 13);
					renderer.createSprite(endGripGlowKey, "sb_end_g", 800, 400, 13);
				}
				renderer.showSprite(bodyGripGlowKey);
				renderer.showSprite(endGripGlowKey);
				if (barOffsets[2] == grip) {
					grip = 237 * (gripBonus + soscale - 1000) / 14000 - 3;
				}
				
				if (grip > 234) {
					grip = 234;
				}
				renderer.getSprite(bodyGripGlowKey).setPosition(getPositionX() + 20, positionY + 175);
				renderer.getSprite(bodyGripGlowKey).setScale(grip, 1);
				renderer.getSprite(endGripGlowKey).setPosition(getPositionX() + 20 + grip, positionY + 175);
			}			
			else {
				renderer.unloadTexture(bodyGripGlowKey);
				renderer.unloadTexture(endGripGlowKey);
			}
			
			
			{
				//Update car price
				priceLabel.setText("$" + (car.getTotalPrice() - (reward ? 0 : car.getPriceValue())));
				
				//Update RP required
				if (!reward && car.getTierImage() > 0) {
					// Outside reward mode, a positive tier value is shown as an RP requirement,
					// and the price turns green while it is shown.
					rpLabel.setText(GameView.getStringResource(R.string.TXT_RP) + " " + car.getTierImage());
					priceLabel.setColor(Color.GREEN);
				} else {
					rpLabel.setText("");
					priceLabel.setColor(Color.WHITE);
				}
				
				// In reward mode this overrides the text chosen above: the bonus amount appears in
				// green, or the label is cleared and its colour reset when there is no bonus.
				if (reward) {
					if (bonus > 0) {
						rpLabel.setText("+ $" + bonus);
						rpLabel.setColor(Color.GREEN);
					} else {
						rpLabel.setText("");
						rpLabel.setColor(0xFF8ADDFF);
					}
				}
				
				// Level
				levelLabel.setText(GameView.getStringResource(R.string.TXT_LVL)
						+ (Car.getLevelForPrice(car.getTotalPrice() + 0) + 1));
			}
			
			// Values are right-aligned at x + 252 and titles left-aligned at x + 20, with rows 50
			// units apart that line up with the bars at offsets 75, 125 and 175.
			powerValue.setPosition(getPositionX() + 252, positionY + 70);
			powerTitle.setPosition(getPositionX() + 20, positionY + 70);
			weightValue.setPosition(getPositionX() + 252, positionY + 120);
			weightTitle.setPosition(getPositionX() + 20, positionY + 120);
			gripValue.setPosition(getPositionX() + 252, positionY + 170);
			gripTitle.setPosition(getPositionX() + 20, positionY + 170);
			
			driveTypeLabel.setPosition(getPositionX() + 20, positionY + 217);
			gearboxLabel.setPosition(getPositionX() + 20, positionY + 243);
			
			levelLabel.setPosition(getPositionX() + 111, positionY + 30);
			priceLabel.setPosition(getPositionX() + 252 + 3, positionY + 30);
			rpLabel.setPosition(getPositionX() + 252 + 3, positionY - 2);
		}
	}
	
	/**
	 * Both press and tap count as handled only when the touch falls on the frame sprite.
	 */
	@Override
	public final boolean onPress(Renderer renderer, float x, float y) {
		return renderer.checkTouch(statFrameKey, x, y);
	}
	
	@Override
	public final boolean onTap(Renderer renderer, float x, float y) {
		return renderer.checkTouch(statFrameKey, x, y);
	}
	
	@Override
	public final void activate() {
		super.activate();
	}
	
	@Override
	public final void deactivate() {
		super.deactivate();
	}
	
	/**
	 * Can be called again for a different car: labels are created and registered with the renderer
	 * only on the first call, and later calls only replace their text.
	 */
	public final void bindCar(Car car, Renderer renderer) {
		this.car = car;
		// New labels take the widget's current 0 to 255 alpha, scaled to 0 to 1.
		if (powerValue == null) {
			powerValue = new TextLabel("", 0, 0);
			powerValue.setFont(24, Color.WHITE, Paint.Align.RIGHT, context.getTypeface());
			powerValue.setAlpha((float) alpha / 255);
			renderer.drawText(powerValue);
			
			powerTitle = new TextLabel(GameView.getStringResource(R.string.TXT_POWER), 0, 0);
			powerTitle.setFont(24, Color.WHITE, Paint.Align.LEFT, context.getTypeface());
			powerTitle.setAlpha((float) alpha / 255);
			renderer.drawText(powerTitle);
		}
		
		// Car Kilowatt
		context.getContext();
		// Peak torque divided by 1000 is passed to the kW formatter; the bar in update uses the
		// raw torque value.
		powerValue.setText(UnitFormatter.formatPowerKw(car.getPeakTorque() / 1000f));
		
		if (weightValue == null) {
			weightValue = new TextLabel("", 0, 0);
			weightValue.setFont(24, Color.WHITE, Paint.Align.RIGHT, context.getTypeface());
			weightValue.setAlpha((float) alpha / 255);
			renderer.drawText(weightValue);
			
			weightTitle = new TextLabel(GameView.getStringResource(R.string.TXT_WEIGHT), 0, 0);
			weightTitle.setFont(24, Color.WHITE, Paint.Align.LEFT, context.getTypeface());
			weightTitle.setAlpha((float) alpha / 255);
			renderer.drawText(weightTitle);
		}
		
		//Car Weight
		context.getContext();
		weightValue.setText(UnitFormatter.formatWeight(car.getTotalWeight() - 75));
		
		if (gripValue == null) {
			gripValue = new TextLabel("", 0, 0);
			gripValue.setFont(24, Color.WHITE, Paint.Align.RIGHT, context.getTypeface());
			gripValue.setAlpha((float) alpha / 255);
			renderer.drawText(gripValue);
			
			gripTitle = new TextLabel(GameView.getStringResource(R.string.TXT_GRIP), 0, 0);
			gripTitle.setFont(24, Color.WHITE, Paint.Align.LEFT, context.getTypeface());
			gripTitle.setAlpha((float) alpha / 255);
			renderer.drawText(gripTitle);
		}
		
		//Car Traction
		gripValue.setText(String.format("%1$d", Math.round(car.getTractionForce())));
		
		if (driveTypeLabel == null) {
			driveTypeLabel = new TextLabel("", 0, 0);
			driveTypeLabel.setFont(24, Color.WHITE, Paint.Align.LEFT, context.getTypeface());
			driveTypeLabel.setAlpha((float) alpha / 255);
			renderer.drawText(driveTypeLabel);
		}
		String driveType;
		// Drive type 0 is all-wheel drive and 1 is front-wheel drive; any other value is shown as
		// rear-wheel drive.
		switch (car.getDriveType()) {
			case 0:
				driveType = GameView.getStringResource(R.string.TXT_ALL_WHEEL_DRIVE);
				break;
			case 1:
				driveType = GameView.getStringResource(R.string.TXT_FRONT_WHEEL_DRIVE);
				break;
			default:
				driveType = GameView.getStringResource(R.string.TXT_REAR_WHEEL_DRIVE);
				break;
		}
		driveTypeLabel.setText(driveType);
		
		if (gearboxLabel == null) {
			gearboxLabel = new TextLabel("", 0, 0);
			gearboxLabel.setFont(24, Color.WHITE, Paint.Align.LEFT, context.getTypeface());
			gearboxLabel.setAlpha((float) alpha / 255);
			renderer.drawText(gearboxLabel);
		}
		// The gear count is the length of the gear ratio array.
		gearboxLabel.setText(car.getGearRatios().length + "-speed gearbox");
		
		if (levelLabel == null) {
			levelLabel = new TextLabel("", 0, 0);
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setTextAlign(Paint.Align.CENTER);
			p.setTextSize(24);
			p.setTypeface(context.getTypeface());
			p.setAntiAlias(true);
			p.setShadowLayer(3, 0, 0, Color.BLACK);
			levelLabel.setPaint(p);
			levelLabel.setAlpha((float) alpha / 255);
			renderer.drawText(levelLabel);
		}
		// Level is stored 0-based and shown 1-based; update later replaces this text with the
		// level derived from total price.
		levelLabel.setText(GameView.getStringResource(R.string.TXT_LVL) + (car.getLevel() + 1));
		
		if (priceLabel == null) {
			priceLabel = new TextLabel("", 0, 0);
			Paint p = new Paint();
			p.setColor(Color.WHITE);
			p.setTextAlign(Paint.Align.RIGHT);
			p.setTextSize(24);
			p.setTypeface(context.getTypeface());
			p.setAntiAlias(true);
			p.setShadowLayer(3, 0, 0, Color.BLACK);
			priceLabel.setPaint(p);
			priceLabel.setAlpha((float) alpha / 255);
			renderer.drawText(priceLabel);
		}
		//Update car price
		priceLabel.setText("$" + (car.getTotalPrice() - (reward ? 0 : car.getPriceValue())));
		
		if (rpLabel == null) {
			rpLabel = new TextLabel("", 0, 0);
			Paint p = new Paint();
			p.setColor(0xFF8ADDFF);
			p.setTextAlign(Paint.Align.RIGHT);
			p.setTextSize(24);
			p.setTypeface(context.getTypeface());
			p.setAntiAlias(true);
			p.setShadowLayer(3, 0, 0, Color.BLACK);
			rpLabel.setPaint(p);
			rpLabel.setAlpha((float) alpha / 255);
			renderer.drawText(rpLabel);
		}
		// Same rule as in update, but it leaves the price colour unchanged.
		if (!reward && car.getTierImage() > 0) {
			rpLabel.setText(GameView.getStringResource(R.string.TXT_RP) + " " + car.getTierImage());
		}
		else {
			rpLabel.setText("");
		}
		// Zero elapsed time refreshes text, positions and level frames at once; the weight and
		// grip bars snap on a first bind, while the power bar grows from zero on later updates.
		update(renderer, 0);
	}
	
	/**
	 * With no car bound the bonus is reset to 0, since the value label may not exist yet;
	 * otherwise the label is rewritten in green or white.
	 */
	public final void setPowerBonus(int pwr) {
		if (car == null) {
			powerBonus = 0;
		}
		else {
			powerBonus = pwr;
			if (pwr > 0) {
				context.getContext();
				String text = UnitFormatter.formatPowerKw(car.getPeakTorque() / 1000f);
				// The formatted power text must contain a space; the number before the first space
				// is kept and the formatted bonus is appended after " + ".
				int sp = text.indexOf(' ');
				context.getContext();
				text = text.substring(0, sp) + " + " + UnitFormatter.formatPower(Math.round(pwr));
				powerValue.setText(text);
				powerValue.setFont(24, 0xFF00FF00, Paint.Align.RIGHT, context.getTypeface());
			}
			else {
				context.getContext();
				powerValue.setText(UnitFormatter.formatPowerKw(car.getPeakTorque() / 1000f));
				powerValue.setFont(24, Color.WHITE, Paint.Align.RIGHT, context.getTypeface());
			}
		}
	}
	
	/**
	 * Shows "traction + bonus" in green for a positive bonus; otherwise plain traction in white.
	 */
	public final void setGripBonus(int grp) {
		if (car == null) {
			gripBonus = 0;
		}
		else {
			gripBonus = grp;
			if (grp > 0) {
				String text = "" + Math.round(car.getTractionForce()) + " + " + grp;
				gripValue.setText(text);
				gripValue.setFont(24, 0xFF00FF00, Paint.Align.RIGHT, context.getTypeface());
			}
			else {
				gripValue.setText("" + (int)car.getTractionForce());
				gripValue.setFont(24, Color.WHITE, Paint.Align.RIGHT, context.getTypeface());
			}
		}
	}
	
	/**
	 * Mirrors setPowerBonus, but the bonus is shown as a subtraction, matching update, which draws
	 * a positive weight bonus as a shorter bar.
	 */
	public final void setWeightBonus(int wgh) {
		if (car == null) {
			weightBonus = 0;
		}
		else {
			weightBonus = wgh;
			if (wgh > 0) {
				context.getContext();
				String text = UnitFormatter.formatWeight(car.getTotalWeight() - 75);
				int sp = text.indexOf(' ');
				context.getContext();
				text = text.substring(0, sp) + " - " + UnitFormatter.formatWeightInt(Math.round(wgh));
				weightValue.setText(text);
				weightValue.setFont(24, 0xFF00FF00, Paint.Align.RIGHT, context.getTypeface());
			}
			else {
				context.getContext();
				weightValue.setText(UnitFormatter.formatWeight(car.getTotalWeight() - 75));
				weightValue.setFont(24, Color.WHITE, Paint.Align.RIGHT, context.getTypeface());
			}
		}
	}
	
	/**
	 * Only stores the amount; the label above the price shows it on the next update when reward
	 * mode is on.
	 */
	public final void setBonus(int bonus) {
		this.bonus = bonus;
	}
}
