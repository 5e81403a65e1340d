/*
 * Garage panel that slides in from the left and shows one upgrade category at a time for a bound
 * car: an icon, stage bars, description lines, the next stage's price and RP cost, and whether
 * buying it moves the car to another tier. The constructor loads textures and creates every sprite
 * and label; bindCar stores the car and fills the text; each update repositions everything against
 * the animated position. selectTab only queues a switch, which update carries out by fading the
 * old icon, changing selectedIndex, calling refresh and fading the new icon in.
 */
package com.telrilin.engine.hud;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.SystemClock;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.UpgradeTable;
import com.telrilin.engine.garage.GameView;

import java.util.ArrayList;

public final class UpgradePanel extends AnimatedWidget {
	private Shape[] tabs;
	private Shape rightArrow;
	private Shape leftArrow;
	
	private TextLabel titleLabel;
	private TextLabel stageLabel;
	private TextLabel[] statLabels;
	private TextLabel priceLabel;
	private TextLabel rpLabel;
	private TextLabel carLabel;
	
	private Car carData;
	private Paint labelPaint;
	private Paint titlePaint;
	private String panelFrame;
	private String bgFrame;
	private Shape[] barSprites;
	private Shape[] upgradeIcons;
	private long lastSwitchTime;
	private int selectedIndex;
	private int pendingIndex;
	private TextLabel[] labels;
	
	public UpgradePanel(Renderer renderer, GameContext context, float x, float y, float width, float height) {
		// Slides horizontally from x -530 to 0 at a fixed y of 105, so only the X motion in
		// AnimatedWidget applies.
		super(context, -530, 0, 105, 105);
		
		this.panelFrame = "up_frame";
		this.bgFrame = "up_frame_1";
		this.selectedIndex = 0;
		// pendingIndex -1 means no switch is waiting; any other value is the tab that update will
		// switch to.
		this.pendingIndex = -1;
		this.barSprites = new Shape[5];
		
		renderer.createTextureConfig(this.panelFrame, "graphics/garage/panel_left.png", Bitmap.Config.ARGB_8888);
		renderer.createSprite(this.panelFrame, this.panelFrame, -530, 105, 12);
		
		renderer.createTextureConfig(bgFrame, "graphics/garage/upg_bg.png", Bitmap.Config.ARGB_8888);
		renderer.createSprite(this.bgFrame, this.bgFrame, -530, 105, 13);
		
		// icons for each upgrade stage
		for (int i = 0; i < 5; i++)
	        renderer.createTextureConfig("up_0" + i, "graphics/upgrades/Engine-" + (i + 1) + ".jpg", Bitmap.Config.RGB_565);
		
	    // Texture keys are "up_" plus a category digit plus a stage digit, so category 2 at stage
	    // 3 is "up_22", loaded from filter-3.jpg; refresh builds the same key to pick the icon.
	    for (int i = 0; i < 5; i++)
	        renderer.createTextureConfig("up_1" + i, "graphics/upgrades/turbo_lvl_" + (i + 1) + ".jpg", Bitmap.Config.RGB_565);
	    
	    for (int i = 0; i < 5; i++)
	        renderer.createTextureConfig("up_2" + i, "graphics/upgrades/filter-" + (i + 1) + ".jpg", Bitmap.Config.RGB_565);
	    
	    for (int i = 0; i < 5; i++)
	        renderer.createTextureConfig("up_3" + i, "graphics/upgrades/nitro-" + (i + 1) + ".jpg", Bitmap.Config.RGB_565);
	    
	    for (int i = 0; i < 5; i++)
	        renderer.createTextureConfig("up_4" + i, "graphics/upgrades/gruz-" + (i + 1) + ".jpg", Bitmap.Config.RGB_565);
	    
	    for (int i = 0; i < 5; i++)
	        renderer.createTextureConfig("up_5" + i, "graphics/upgrades/Tire_level" + (i + 1) + ".jpg", Bitmap.Config.RGB_565);
		
		for (int i = 0; i < 5; i++) {
			renderer.createTextureConfig("bar" + i, "graphics/upgrades/l" + (i + 1) + ".png", Bitmap.Config.RGB_565);
			// These starting bar positions are replaced on each update once a car is bound, which
			// places bar i at x + 280 + 43 * i.
			this.barSprites[i] = renderer.createSprite("bar" + i, "bar" + i, (float)(25.5 + this.positionX + 280 + 51 * i), 255f + this.positionY, 14);
			
			this.barSprites[i].setCentered(1);
			this.barSprites[i].setAnchor(3);
		}
		
		renderer.createTextureConfig("tab", "graphics/menu/tab.png", Bitmap.Config.ARGB_8888);
		this.rightArrow = renderer.createSprite("up_arrow_r", "arrow_rt", this.positionX + 365 + 110, this.positionY + 150 - 30, 13);
		this.rightArrow.setGrid(1, 2);
		this.rightArrow.setFrame(0);
		this.leftArrow = renderer.createSprite("up_arrow_l", "arrow_rt", this.positionX + 365 - 110 - 45, this.positionY + 150 - 30, 13);
		this.leftArrow.setRotation(180f);
		this.leftArrow.setGrid(1, 2);
		this.leftArrow.setFrame(0);
		
		// Icon, tab and label arrays share the same index for a category, 0 to 5, matching the
		// texture key digit and the UpgradeTable row.
		this.upgradeIcons = new Shape[6];
		this.upgradeIcons[0] = renderer.createSprite("up_engine", "up_00", this.positionX + 365, this.positionY + 150);
		this.upgradeIcons[1] = renderer.createSprite("up_turbo", "up_10", this.positionX + 365, this.positionY + 150);
		this.upgradeIcons[2] = renderer.createSprite("up_intake", "up_20", this.positionX + 365, this.positionY + 150);
		this.upgradeIcons[3] = renderer.createSprite("up_nitro", "up_30", this.positionX + 365, this.positionY + 150);
		this.upgradeIcons[4] = renderer.createSprite("up_weight", "up_40", this.positionX + 365, this.positionY + 150);
		this.upgradeIcons[5] = renderer.createSprite("up_tires", "up_50", this.positionX + 365, this.positionY + 150);
		
		this.labels = new TextLabel[6];
		this.labels[0] = new TextLabel(GameView.getStringResource(R.string.TXT_UPGRADE_LABELS_1), 0, 0);
		this.labels[1] = new TextLabel(GameView.getStringResource(R.string.TXT_UPGRADE_LABELS_2), 0, 0);
		this.labels[2] = new TextLabel(GameView.getStringResource(R.string.TXT_UPGRADE_LABELS_3), 0, 0);
		this.labels[3] = new TextLabel(GameView.getStringResource(R.string.TXT_UPGRADE_LABELS_4), 0, 0);
		this.labels[4] = new TextLabel(GameView.getStringResource(R.string.TXT_UPGRADE_LABELS_5), 0, 0);
		this.labels[5] = new TextLabel(GameView.getStringResource(R.string.TXT_UPGRADE_LABELS_6), 0, 0);
		
		this.titlePaint = new Paint(context.getActiveTabPaint());
		this.titlePaint.setTextSize(27);
		
		this.labelPaint = new Paint(context.getInactiveTabPaint());
		this.labelPaint.setTextSize(25);
		
		int offset = 0;
		for (offset = 0; offset < this.upgradeIcons.length; offset++) {
			this.upgradeIcons[offset].setCentered(1);
			this.upgradeIcons[offset].setAnchor(3);
			// Icons start fully transparent; the fade-in in update brings up the selected one.
			this.upgradeIcons[offset].setAlpha(0f);
			this.upgradeIcons[offset].setLayer(14);
			
			this.labels[offset].setPaint(this.labelPaint);
			renderer.drawText(this.labels[offset]);
		}
		
		this.tabs = new Shape[6];
		for (offset = 0; offset < this.tabs.length; offset++) {
			// Each tab has two frames: 0 when idle and 1 when selected, which update sets during a
			// switch.
			Shape tab = renderer.createSprite("tab" + offset, "tab", 0, 0, 14);
			tab.setGrid(1, 2);
			tab.setFrame(0);
			tab.setScale(0.7f);
			tab.setAnchor(2);
			
			this.tabs[offset] = tab;
		}
		
		this.titleLabel = new TextLabel(GameView.getStringResource(R.string.TXT_UPGRADE), 0, 0);
		this.stageLabel = new TextLabel(GameView.getStringResource(R.string.TXT_STAGE), 0, 0);
		this.statLabels = new TextLabel[4];
		// Placeholder texts that stay until refresh writes real values.
		this.priceLabel = new TextLabel("$100000", 0, 0);
		this.rpLabel = new TextLabel(GameView.getStringResource(R.string.TXT_RP) + " " + 10000, 0, 0);
		this.carLabel = new TextLabel("", 0, 0);
		this.titleLabel.setFont(32, 0xFFFFFFFF, Paint.Align.RIGHT, context.getTypeface());
		
		this.stageLabel.setFont(24, 0xFFFFFFFF, Paint.Align.RIGHT, context.getTypeface());
		
		for (offset = 0; offset < 4; offset++) {
			this.statLabels[offset] = new TextLabel("", 0, 0);
			this.statLabels[offset].setFont(24, 0xFFFFFFFF, Paint.Align.RIGHT, context.getTypeface());
			
			renderer.drawText(this.statLabels[offset]);
		}
		
		this.priceLabel.setFont(24, 0xFFFFFFFF, Paint.Align.RIGHT, context.getTypeface());
		
		this.rpLabel.setFont(24, 0xFF8ADDFF, Paint.Align.RIGHT, context.getTypeface());
		this.carLabel.setFont(24, 0xFFFFFFFF, Paint.Align.RIGHT, context.getTypeface());
		
		renderer.drawText(this.titleLabel);
		renderer.drawText(this.stageLabel);
		renderer.drawText(this.priceLabel);
		renderer.drawText(this.rpLabel);
		renderer.drawText(this.carLabel);
		
		// Queues tab 0 so that the first update after a car is bound performs the initial switch
		// and refresh.
		this.selectTab(0);
		// At 2000 px/s the 530 px slide-in takes about 265 ms.
		this.speedX = 2000f;
		this.fadeSpeed = 2000f;
	}

	@Override
	public final void update(Renderer renderer, long timeDelta) {
		super.update(renderer, timeDelta);
		
		// Layout and switching run only while a car is bound, because refresh reads carData.
		if (this.carData != null) {
			for (int i = 0; i < 5; i++) {
				this.barSprites[i].setPosition((float) this.positionX + 280 + 43 * i, this.positionY + 254);
			}
			
			this.rightArrow.setPosition(this.positionX + 480, this.positionY + 150 - 20);
			this.leftArrow.setPosition(this.positionX + 7, this.positionY + 150 - 20);
			
			this.titleLabel.setPosition(this.positionX + 238, this.positionY + 81);
			this.stageLabel.setPosition(this.positionX + 238, this.positionY + 80 + 30);
			
			for (int i = 0; i < 4; i++)
				this.statLabels[i].setPosition(this.positionX + 238, this.positionY + 145 + i * 25);
			
			this.rpLabel.setPosition(this.positionX + 238, this.positionY + 233);
			// rpLabel is right-aligned at x + 238, so its text extends left by its measured width;
			// priceLabel's right edge sits 10 px before that.
			this.priceLabel.setPosition(this.positionX + 238 - this.rpLabel.measureWidth() - 10, this.positionY + 233);
			this.carLabel.setPosition(this.positionX + 238, this.positionY + 233 + 27);
			
			renderer.getSprite(this.panelFrame).setPosition(this.positionX, this.positionY);
			renderer.getSprite(this.bgFrame).setPosition(this.positionX + 255, this.positionY + 56);
			
			for (int i = 0; i < this.upgradeIcons.length; i++) {
				this.upgradeIcons[i].setPosition(this.positionX + 365, this.positionY + 150);
				// Tabs are spaced 123 px scaled by 0.7, about 86 px apart; each label is centred
				// half a spacing into its tab, and the selected label sits 1 px higher.
				this.tabs[i].setPosition((float)(this.positionX - 2 + i * 123 * this.tabs[i].getScale()), this.positionY + 37);
				this.labels[i].setPosition((float)(this.positionX + 3 + (i + 0.5f) * 123 * this.tabs[i].getScale()), this.positionY + 32 - (this.selectedIndex == i ? 1 : 0));
			}
			
			// Time since the last request or completed switch drives both fades.
			int elapsed = (int) (SystemClock.elapsedRealtime() - this.lastSwitchTime);
			
			// fade the old icon out, switch tabs, then fade the new icon in
			if (this.pendingIndex != -1 && elapsed - 100 < 150f) {
				// Fade-out lasts while elapsed is under 250 ms, with alpha set to 1 - elapsed /
				// 150, so at 75 ms it is 0.5.
				this.upgradeIcons[this.selectedIndex].setAlpha(1f - (float) elapsed / 150f);
			} else if (this.pendingIndex != -1) {
				// Hides the old icon, swaps the tab frame and label paint, and restarts the clock
				// so the fade-in below counts from this switch.
				this.tabs[this.selectedIndex].setFrame(0);
				this.labels[this.selectedIndex].setPaint(labelPaint);
				
				this.upgradeIcons[this.selectedIndex].setVisible(false);
				this.selectedIndex = this.pendingIndex;
				this.pendingIndex = -1;
				this.lastSwitchTime = SystemClock.elapsedRealtime();
				this.tabs[this.selectedIndex].setFrame(1);
				this.labels[this.selectedIndex].setPaint(titlePaint);
				
				this.refresh(renderer);
			} else {
				// Fade-in alpha is elapsed / 150, reaching 1 at 150 ms after the switch.
				this.upgradeIcons[this.selectedIndex].setAlpha((float) elapsed / 150f);
				this.upgradeIcons[this.selectedIndex].setVisible(true);
			}
		}
	}
	
	private void refresh(Renderer renderer) {
		// The bound car's level for the selected category; 0 or less is shown as stage 1.
		this.titleLabel.setText(UpgradeTable.upgradeNames[this.selectedIndex]);
		int level = this.carData.getUpgradeLevels()[this.selectedIndex];
		if (level <= 0) level = 1;
		
		// Bar i is visible when level exceeds i + 1, so stage 3 shows bars 0 and 1, and a level
		// above 5 shows all five.
		for (int i = 0; i < 5; i++)
			this.barSprites[i].setVisible(level > i + 1);
		
		// Above stage 5 the category is maxed: all cost and stat text is cleared and level is held
		// at 5, so the icon uses the last stage texture.
		if (level > 5) {
			this.stageLabel.setText(GameView.getStringResource(R.string.TXT_MAX_UPGRADE_REACHED));
			this.priceLabel.setText("");
			this.rpLabel.setText("");
			this.carLabel.setText("");
			
			level = 5;
			
			for (int i = 0; i < 4; i++)
				this.statLabels[i].setText("");
		} else {
			this.stageLabel.setText(GameView.getStringResource(R.string.TXT_STAGE) + " " + level);
			int carKey = this.carData.getPrice();
			// Costs are looked up for the next stage, level + 1, keyed by the car's price and the
			// category.
			int priceValue = (int) UpgradeTable.scaledRate(carKey, this.selectedIndex, level + 1);
			int rpValue = UpgradeTable.scaledValue(carKey, this.selectedIndex, level + 1);
			this.priceLabel.setText("$" + priceValue);
			
			this.rpLabel.setText(GameView.getStringResource(R.string.TXT_RP) + " " + rpValue);
			// Price and RP turn red when the price exceeds the player's cash.
			this.priceLabel.setFont(24, priceValue > this.context.getCash() ? 0xFFFF0000 : 0xFFFFFFFF, Paint.Align.RIGHT, this.context.getTypeface());
			this.rpLabel.setFont(24, priceValue > this.context.getCash() ? 0xFFFF0000 : 0xFF8ADDFF, Paint.Align.RIGHT, this.context.getTypeface());
			
			// The new text changes the label widths, so positions are recomputed now rather than
			// on the next update.
			this.rpLabel.setPosition(this.positionX + 238, this.positionY + 233);
			this.priceLabel.setPosition(this.positionX + 238 - this.rpLabel.measureWidth() - 10, this.positionY + 233);
			
			int currentTier = this.carData.getLevel();
			// Compares the car's current tier with the tier reached after adding priceValue to
			// getTotalPrice. Both are shown 1-based.
			int prestigeTier = Car.getLevelForPrice(priceValue + this.carData.getTotalPrice());
			
			if (currentTier == prestigeTier) {
				this.carLabel.setText(GameView.getStringResource(R.string.TXT_CAR_STAYS) + " " + (currentTier + 1));
			} else {
				this.carLabel.setText(GameView.getStringResource(R.string.TXT_CAR_ADVANCES) + " " + (prestigeTier + 1));
			}
			
			// The car line is white when the tier stays and red when it advances.
			this.carLabel.setFont(24, currentTier == prestigeTier ? 0xFFFFFFFF : 0xFFFF0000, Paint.Align.RIGHT, this.context.getTypeface());
			this.carLabel.setPosition(this.positionX + 238, this.positionY + 233 + 27);
			// The next stage's description is split by the renderer into lines; only the first
			// four are shown, and labels without a line are blanked.
			ArrayList<String> parts = renderer.splitText(UpgradeTable.upgradeInfo[this.selectedIndex][level + 1], this.statLabels[0].getPaint(), 200, 0, ' ');
			
			for (int i = 0; i < 4; i++) {
				if (i >= parts.size())
					this.statLabels[i].setText("");
				else {
					this.statLabels[i].setText(parts.get(i));
				}
			}
		}
		
		// Picks the icon texture for the current stage through the key scheme, e.g. category 0 at
		// level 1 uses "up_00".
		this.upgradeIcons[this.selectedIndex].setTexture(renderer.findTexture("up_" + this.selectedIndex + (level - 1)));
	}

	@Override
	public final boolean onPress(Renderer renderer, float x, float y) {
		// A press counts as handled when it lands on the panel frame.
		return renderer.checkTouch(this.panelFrame, x, y);
	}

	@Override
	public final boolean onTap(Renderer renderer, float x, float y) {
		// Tabs are hit within 10 px and arrows within 40 px; any other tap on the panel frame is
		// consumed without action.
		for (int i = 0; i < this.tabs.length; i++)
			if (this.tabs[i].isNear(x, y, 10f)) {
				this.selectTab(i);
				return true;
			}
		
		if (this.rightArrow.isNear(x, y, 40f)) {
			// Arrow taps within 150 ms of the last request or switch are consumed but do nothing.
			if ((float) (SystemClock.elapsedRealtime() - this.lastSwitchTime) <
					150f)
				return true; 
			int offset = 1 + this.selectedIndex;
			// Steps from a waiting tab if there is one, so quick repeated taps keep advancing;
			// past the last of the six tabs it wraps, e.g. from 5 to 0.
			if (this.pendingIndex != -1) offset = this.pendingIndex + 1;
			if (offset >= this.upgradeIcons.length)
				offset = 0;
			
			this.selectTab(offset);
			return true;
		}
		
		if (this.leftArrow.isNear(x, y, 40f)) {
			if ((float) (SystemClock.elapsedRealtime() - this.lastSwitchTime) <
					150f)
				return true; 
			
			int offset = -1 + this.selectedIndex;
			
			// Stepping left below 0 wraps to the last tab, 5.
			if (this.pendingIndex != -1) offset = this.pendingIndex - 1;
			if (offset < 0)
				offset = this.upgradeIcons.length - 1;
			
			this.selectTab(offset);
			return true;
		}
		
		return renderer.checkTouch(this.panelFrame, x, y);
	}

	@Override
	public final void activate() {
		super.activate();
	}

	@Override
	public final void deactivate() {
		super.deactivate();
	}
	
	public final void bindCar(Car car, Renderer renderer) {
		// car must be non-null, since refresh reads its upgrade levels and price at once.
		this.carData = car;
		this.refresh(renderer);
	}

	private void selectTab(int tabIndex) {
		// Records the request time, which starts the fade-out in update and the arrow cooldown in
		// onTap.
		this.lastSwitchTime = SystemClock.elapsedRealtime();
		this.pendingIndex = tabIndex;
	}
	
	/**
	 * Changes only when update completes a switch, so it lags behind a pending selection.
	 */
	public final int getSelectedIndex() {
		return this.selectedIndex;
	}
}
