/*
 * Runs the career stage picker: a scrollable row of ten stage buttons joined by arrows, a glow on
 * the chosen button, a preview of that stage's car, its unlock conditions and its prize. load
 * builds every sprite and label and queues the stage of the player's selected car in pendingStage.
 * The first draw finds currentStage null and calls applyStage, which builds the car sprites and
 * starts the animation clock. Tapping another button loads that stage's car into pendingStage;
 * draw fades the shown car out, then calls applyStage again, and the new car fades in.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.SystemClock;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.RaceConfig;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.Texture;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.StageState;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.engine.hud.ScrollList;
import com.telrilin.engine.modeselection.ModeSelectionScreen;

import java.io.IOException;

/**
 * Allows to select a career stage and preview its car
 */

public class CareerStageScreen implements MenuScreen {
	/**
	 * Header panel that draw refreshes with cash and RP every frame; taps on it are handled in
	 * onTouchUp.
	 */
	private HeaderPanel menuButtons;
	private MenuButton nextButton;
	private MenuButton changeCarButton;

	private TextLabel unlockConditionsTitle;
	TextLabel stageTitle;
	TextLabel condition1Text;
	TextLabel condition2Text;
	TextLabel condition3Text;
	TextLabel prizeText;
	/**
	 * Stage index whose car is waiting in pendingStage; applyStage reads it for texture names and
	 * then resets it to -1.
	 */
	private int selectedIndex;
	ScrollList buttonLayout; // track button scroller

	Typeface typeface;
	/**
	 * Stays null until the first applyStage succeeds, which is how draw knows to build the first
	 * car.
	 */
	private Car currentStage; // currently displayed car
	private Car previewStage; // stage car previewed
	/**
	 * Set by load and onTouchUp, consumed and cleared by applyStage; while non-null, draw runs the
	 * fade-out branch instead of the fade-in.
	 */
	private Car pendingStage; // stage we`re about to preview

	GameContext engine;
	/**
	 * Prefix "carName_stageNumber" shared by all sprite and texture names of the shown car, so
	 * applyStage can remove exactly those later.
	 */
	private String textureKey;

	@Override
	public final void draw(Renderer renderer, long gameTime) {

		if (firstFrame) {
			firstFrame = false;
			// Layout is deferred to the first frame, when load has already added every button,
			// connector and the glow to the scroller.
			buttonLayout.layout();
		}
		menuButtons.updateValues(engine.getCash(), engine.getRp());
		menuButtons.update(renderer, gameTime);

		if (currentStage == null) {
			applyStage(renderer); // so start
		} else {
			// Milliseconds since animStartTime, which only applyStage sets.
			int dt = (int) (SystemClock.elapsedRealtime() - animStartTime);
			// The fade-out runs only while fewer than 130 ms have passed since the last
			// applyStage; once more time has passed, a pending car is applied on the same frame.
			if (pendingStage != null && dt < 130) {
				// fade out animation when leaving stage
				float dta = 1f - (dt / 130f);
				renderer.getSprite(textureKey + "_Disk1").setAlpha(dta);
				renderer.getSprite(textureKey + "_Disk2").setAlpha(dta);
				// Wheels start at 0.3 and reach 0 at dta 0.4 (dt 78), going negative after that.
				renderer.getSprite(textureKey + "_Wheel1").setAlpha((dta / 2) - 0.2f);
				renderer.getSprite(textureKey + "_Wheel2").setAlpha((dta / 2) - 0.2f);
				renderer.getSprite(textureKey + "_base").setAlpha(dta);
				renderer.getSprite(textureKey + "_Details").setAlpha(dta);
				renderer.getSprite(textureKey + "_Logo").setAlpha(dta);
				renderer.getSprite("shadow").setAlpha(dta);
			} else if (pendingStage != null) { // change from fadeout to the new
												// stage
				applyStage(renderer);
			} else { // fade in animation
				// Shifting by 100 keeps dta negative for the first 100 ms; at dt 230 the value
				// reaches 1.
				dt -= 100;
				float dta = (dt / 130f); // showing stuff
				renderer.getSprite(textureKey + "_Disk1").setAlpha(dta);
				renderer.getSprite(textureKey + "_Disk2").setAlpha(dta);
				renderer.getSprite(textureKey + "_Wheel1").setAlpha(dta / 2);
				renderer.getSprite(textureKey + "_Wheel2").setAlpha(dta / 2);
				// Body layers fade faster: at dt 200, dta is 100/130 ≈ 0.77, so these get about
				// 1.15.
				renderer.getSprite(textureKey + "_base").setAlpha(dta * 1.5f);
				renderer.getSprite(textureKey + "_Details").setAlpha(dta * 1.5f);
				renderer.getSprite(textureKey + "_Logo").setAlpha(dta);
				renderer.getSprite("shadow").setAlpha(dta);
			}
		}
	}

	@Override
	public final void onDrag(Renderer renderer, float x, float y) {
		// A drag the scroller claims does not also press the Next or Change Car buttons.
		if (buttonLayout.onDrag(x, y)) {
			// drag picker handler
			return;
		}

		nextButton.tryPress(x, y);
		changeCarButton.tryPress(x, y);
	}

	/**
	 * Stage of the last tapped button, seeded in load with the selected car's level; tapping the
	 * same stage again does not reload its car.
	 */
	int lastButtonIndex = 0;

	@Override
	public final void onTouchUp(Renderer renderer, float x, float y) {
		// allow horizontal list to be swiped
		if (buttonLayout.onRelease(x, y)) {
			// A release that ends a swipe of the list is not treated as a tap.
			return;
		}
		// select level button!
		for (int i = 0; i < 10; ++i) {
			// All ten buttons are tested by sprite name, so each one the point falls on is handled
			// in turn.
			Shape sprite = renderer.getSprite("career_button" + i);

			if (renderer.checkTouch("career_button" + i, x, y)) {
				Shape glow = renderer.getSprite("glow_btn");
				// The glow moves onto the tapped button and is handed back to the scroller with
				// refreshSprite.
				glow.setPosition(sprite.getX(), sprite.getY());
				buttonLayout.refreshSprite(glow);

				// same level? do nothing
				if (lastButtonIndex != i) {
					try {

						// If loading throws, pendingStage keeps its old value but selectedIndex
						// and the texts below still change to stage i.
						pendingStage = GameView.raceStats.loadCar(renderer, engine, i);

					} catch (IOException e) {
						e.printStackTrace();
					}
					selectedIndex = i;
					// Set level title text
					stageTitle.setText(GameView.getStringResource(R.string.TXT_CAREER_STAGE_BIG) + " " + (i + 1));
					// Set unlock text
					updateUnlockText(i);
				}
				lastButtonIndex = i;
			}
		}
		// A tap the header panel consumes does not reach the two bottom buttons.
		if (menuButtons.isActive() && menuButtons.onTap(renderer, x, y))
			return;

		nextButton.tryRelease(renderer, x, y);
		changeCarButton.tryRelease(renderer, x, y);

	}

	@Override
	public final void onKeyDown(Renderer renderer, int keyCode) {
	}

	@Override
	public final void onKeyUp(Renderer renderer, int keyCode) {
	}

	@Override
	public final void dispose() {}

	/**
	 * Set back to false by the first draw, so the scroller's layout runs once.
	 */
	private boolean firstFrame = true;
	/**
	 * Time of the last applyStage; both fade branches in draw measure from it.
	 */
	private long animStartTime;

	@Override
	public final void load(Renderer renderer, Context context, GameContext engine) throws IOException {
		this.engine = engine;
		renderer.setLoadingImage("graphics/loading.jpg");
		renderer.setBackground(0xFF888888);
		// instantiate menu button panels, load title screen background
		typeface = engine.getTypeface();

		// RGB_565 has no alpha channel, which suits the opaque JPEG background.
		renderer.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Config.RGB_565);

		renderer.createSprite("menu_bg", "menu_bg", 0, 0).setLayer(2); // background
		// bottom panel

		this.menuButtons = new HeaderPanel(renderer, engine, 735, 735, 15, 15);
		menuButtons.activate();

		// get stage car
		Car car = engine.loadCar(null, engine.getSelectedCar().level);
		car.setUpgrades(engine.getSelectedCar().toIntArray());
		lastButtonIndex = car.getLevel();
		// Add title; Current Stage
		stageTitle = new TextLabel(GameView.getStringResource(R.string.TXT_CAREER_STAGE_BIG) + " " + (lastButtonIndex + 1), 55, 115);
		stageTitle.setFont(28, Color.WHITE, Align.LEFT, typeface);
		renderer.drawText(stageTitle);

		// Levels
		// Background
		renderer.createTextureConfig("car_bg", "graphics/menu/career_lvl_pick/career_pic.jpg", Config.RGB_565);
		renderer.createSprite("car_bg", "car_bg", 28, 128).setLayer(3);

		buttonLayout = new ScrollList(742, 80, 28, 331);

		renderer.createTextureConfig("career_done", "graphics/menu/career_lvl_pick/stage_done.png", Config.ARGB_8888);
		renderer.createTextureConfig("career_locked", "graphics/menu/career_lvl_pick/stage_locked.png", Config.ARGB_8888);
		renderer.createTextureConfig("career_unlocked", "graphics/menu/career_lvl_pick/stage_unlock.png", Config.ARGB_8888);
		renderer.createTextureConfig("career_connector", "graphics/menu/career_lvl_pick/connector_arrow.png", Config.ARGB_8888);

		renderer.createTextureConfig("career_glow", "graphics/menu/career_lvl_pick/career_btn_glow.png", Config.ARGB_8888);

		// Load Shadow
		renderer.createTextureConfig("shadow", "graphics/shadow.png", Config.ARGB_8888);

		for (int i = 0; i < 10; ++i) {
			// Each button's texture depends on the stage state: done, unlocked or locked.
			switch (GameView.raceStats.getStageState(engine, i)) {
			case DONE:
				// Buttons are 102 px apart: index 0 sits at x 56, index 1 at 158.
				renderer.createSprite("career_button" + i, "career_done", 104 + i * 102 - 48, 336).setLayer(4);
				break;
			case UNLOCKED:
				renderer.createSprite("career_button" + i, "career_unlocked", 104 + i * 102 - 48, 336).setLayer(4);
				break;
			case LOCKED:
				renderer.createSprite("career_button" + i, "career_locked", 104 + i * 102 - 48, 336).setLayer(4);
				break;
			}
			Shape sp = renderer.getSprite("career_button" + i);
			buttonLayout.addSprite(sp);
			// connectors
			if (i < 9) {
				// Connectors start 54 px right of their button (index 0 at x 110); only indices 0
				// to 8 get one, so nine arrows join ten buttons.
				renderer.createSprite("career_connector" + i, "career_connector", 158 + i * 102 - 48, 352).setLayer(4);
				Shape sc = renderer.getSprite("career_connector" + i);
				buttonLayout.addSprite(sc);
			}
		}

		// the glow marks the selected button
		try {
			// The car is only queued here; the first draw applies it, since currentStage is still
			// null.
			pendingStage = GameView.raceStats.loadCar(renderer, engine, lastButtonIndex);
		} catch (IOException e) {
			e.printStackTrace();
		}
		selectedIndex = lastButtonIndex;
		// Same x formula as the buttons, so the glow starts on the button of the opening stage.
		renderer.createSprite("glow_btn", "career_glow", 104 + lastButtonIndex * 102 - 48, 336).setLayer(4);
		Shape glowbtn = renderer.getSprite("glow_btn");
		buttonLayout.addSprite(glowbtn);

		// Dividerline
		renderer.createTextureConfig("divider", "graphics/divider.png", Config.ARGB_8888);
		renderer.createSprite("divider", "divider", 447, 128).setLayer(3);
		// Divider and text box are clipped to the 744×203 area starting at (28, 128).
		renderer.getSprite("divider").setClip(28, 128, 744, 203);

		// Creating text area box
		renderer.createTextureConfig("text_bg", "graphics/menu/career_lvl_pick/career_txt_bg.png", Config.ARGB_8888);
		renderer.createSprite("text_bg", "text_bg", 482, 128).setLayer(3);
		renderer.getSprite("text_bg").setClip(28, 128, 744, 203);

		// setup buttons
		nextButton = new MenuButton(GameView.getStringResource(R.string.TXT_NEXT), renderer, engine, new StageTapHandler(this));
		nextButton.setPosition(690, 417);
		changeCarButton = new MenuButton(GameView.getStringResource(R.string.TXT_CHANGE_CAR), renderer, engine, new CareerLevelHandler(this));
		changeCarButton.setPosition(490, 417);

		// Unlock Conditions
		unlockConditionsTitle = new TextLabel(GameView.getStringResource(R.string.TXT_UNLOCK_CONDITIONS) + ": ", 492, 155);
		unlockConditionsTitle.setFont(22, Color.WHITE, Align.LEFT, typeface);
		renderer.drawText(unlockConditionsTitle);
		// Unlock Condition #1

		condition1Text = new TextLabel("", 492, 195);
		condition1Text.setFont(21, Color.WHITE, Align.LEFT, engine.getTypeface());

		// Unlock Condition #2
		condition2Text = new TextLabel("", 492, 225);
		condition2Text.setFont(21, Color.WHITE, Align.LEFT, engine.getTypeface());
		condition3Text = new TextLabel("", 492, 250);
		condition3Text.setFont(21, Color.WHITE, Align.LEFT, engine.getTypeface());
		renderer.drawText(condition1Text);
		renderer.drawText(condition2Text);
		renderer.drawText(condition3Text);

		// Only the three condition labels and the title are used, so this can run before the prize
		// labels exist.
		updateUnlockText(lastButtonIndex);

		// Prize Box
		// Create Textlabel new
		prizeText = new TextLabel(GameView.getStringResource(R.string.TXT_STAGE_PRIZE) + ":", 492, 270);
		prizeText.setFont(22, Color.WHITE, Align.LEFT, engine.getTypeface());
		renderer.drawText(prizeText);

		// Prize text input
		prizeText = new TextLabel("", 492, 300);
		prizeText.setFont(22, Color.WHITE, Align.LEFT, engine.getTypeface());

		renderer.drawText(prizeText);
	}

	/**
	 * Set unlock text
	 * @param stage
	 */
	private void updateUnlockText(int stage) {
		// All three lines are cleared first so conditions from a previously viewed stage do not
		// linger.
		condition1Text.setText("");
		condition2Text.setText("");
		condition3Text.setText("");
		// set unlock text
		if (stage == 0 || GameView.raceStats.getStageState(engine, stage) == StageState.UNLOCKED || GameView.raceStats.getStageState(engine, stage) == StageState.DONE) {
			unlockConditionsTitle.setText(GameView.getStringResource(R.string.TXT_STAGE_UNLOCKED));
			return;
		}
		unlockConditionsTitle.setText(GameView.getStringResource(R.string.TXT_UNLOCK_CONDITIONS) + ": ");
		// Lines fill from the top; only two conditions exist, so the third line stays empty here.
		int conditionLineIndex = 1; // text line showing one of the 3
									// conditions to unlock this level

		// condition #1: complete previous level?
		if (stage > 0 && !GameView.raceStats.completed[stage - 1][4]) { // just
																		// checking
																		// if
																		// the
																		// previous
																		// level
																		// is
																		// complete
																		// yet
			setConditionLine(conditionLineIndex++, "- " + GameView.getStringResource(R.string.TXT_COMPLETE_STAGE) + " " + stage);
		}

		// condition #2: X wins
		RaceConfig rc = engine.getPlayer();
		// With 4 points and a cost of 10 the line ends "(4/10)"; once points reach the cost the
		// line is left out.
		int goalWins = GameView.raceStats.getUnlockCost(stage);
		if (rc.points < goalWins) {
			setConditionLine(conditionLineIndex++, "- " + String.format(GameView.getStringResource(R.string.TXT_WIN_X_RACES), goalWins) + " " + "(" + rc.points + "/" + goalWins + ")");
		}

	}

	/**
	 * Set unlock text line
	 * @param lineIndex
	 * @param text
	 */
	private void setConditionLine(int lineIndex, String text) {
		// Indices outside 1 to 3 are ignored.
		switch (lineIndex) {
		case 1:
			condition1Text.setText(text);
			break;
		case 2:
			condition2Text.setText(text);
			break;
		case 3:
			condition3Text.setText(text);
			break;
		default:
			break;
		}

	}

	@Override
	public final boolean onBackPressed(Renderer renderer) {
		// Back always leaves for the mode selection screen and reports the key as handled.
		engine.switchScreen(new ModeSelectionScreen(), false);
		return true;
	}

	private int currentStageNumber;

	private void applyStage(Renderer renderer) {
		try {
			// release the textures of the previously shown car
			if (currentStage != null) {
				renderer.removeSprite(textureKey + "_base");
				renderer.removeSprite(textureKey + "_Details");
				renderer.removeSprite(textureKey + "_Disk1");
				renderer.removeSprite(textureKey + "_Disk2");
				renderer.removeSprite(textureKey + "_Wheel1");
				renderer.removeSprite(textureKey + "_Wheel2");
				renderer.removeSprite(textureKey + "_Logo");

				renderer.removeTexture(textureKey);
				renderer.removeTexture(textureKey + "_Wheel");
				renderer.removeTexture(textureKey + "_Disk");
				renderer.removeTexture(textureKey + "_Details");
				renderer.removeTexture(textureKey + "_Logo");
			}

			// Car textures are keyed by car name plus the pending stage index.
			Texture stageTexture = renderer.findTexture(pendingStage.getCarName() + "_" + selectedIndex);
			// A width of -1 is treated as not yet loaded: base and details are loaded, and a logo
			// texture is made from the brand's image at scale 0.6.
			if (stageTexture != null && stageTexture.getTextureWidth() == -1) {
				stageTexture.load(engine.getContext());
				stageTexture.setOrigin(renderer.getScaleX(), renderer.getScaleY());

				stageTexture = renderer.findTexture(pendingStage.getCarName() + "_" + selectedIndex + "_Details");
				stageTexture.load(engine.getContext());
				stageTexture.setOrigin(renderer.getScaleX(), renderer.getScaleY());

				stageTexture = renderer.createTexture(pendingStage.getCarName() + "_" + selectedIndex + "_Logo", 0.6f, "graphics/logos/" + pendingStage.getBrand() + ".png", Config.ARGB_8888);
				stageTexture.load(engine.getContext());
				stageTexture.setOrigin(renderer.getScaleX(), renderer.getScaleY());
			} else if (stageTexture == null) {
				new Exception().printStackTrace();
				System.out.println("null texture :(");
				return;
			}
			currentStage = pendingStage;
			currentStageNumber = selectedIndex;
			// selectedIndex is reset only after its value is saved in currentStageNumber, which
			// textureKey uses.
			selectedIndex = -1; // deselect
			pendingStage = null;
			previewStage = null; // nullify previewer

			textureKey = currentStage.getCarName() + "_" + currentStageNumber;

			// Body texture width drives the wheel and disk x offsets and the shadow's scale and
			// position.
			int wi = renderer.findTexture(textureKey).getTextureWidth();

			// position wheels
			int relY = currentStage.wheelFrontPos.y;
			int relYY;
			try {
				// The last character of the wheel texture name is read as a digit and added to 53
				// and the front wheel's y; for a name ending in "2" with y 10, relYY is 65 and the
				// body sits at y 225.
				relYY = Math.max(Integer.parseInt("" + currentStage.getWheelTexture().charAt(currentStage.getWheelTexture().length() - 1)) + 53, Integer.parseInt("" + currentStage.getWheelTexture()
						.charAt(currentStage.getWheelTexture().length() - 1)) + 53) + relY;
			} catch (Exception e) {
				e.printStackTrace();
				// Used when that character is not a digit: 55 plus the front wheel's y.
				relYY = 53 + relY + 2;
			}

			Shape sa = renderer.createSprite(textureKey + "_base", textureKey, 240, 290 - relYY);
			sa.setCentered(1);
			sa.setLayer(6);
			Shape s = renderer.createSprite(textureKey + "_Details", textureKey + "_Details", 240, 290 - relYY);
			s.setCentered(1);
			s.setLayer(7);

			// The body is centered at x 240, so its left edge is 240 - wi/2; with wi 320 and a
			// disk x of 60 the disk lands at 140.
			renderer.createSprite(textureKey + "_Disk1", textureKey + "_Disk", 240 - wi / 2f + currentStage.getDiskFront().x, 290 - relYY + currentStage.getDiskFront().y).setLayer(6);
			renderer.createSprite(textureKey + "_Disk2", textureKey + "_Disk", 240 - wi / 2f + currentStage.getDiskRear().x, 290 - relYY + currentStage.getDiskRear().y).setLayer(6);
			renderer.createSprite(textureKey + "_Wheel1", textureKey + "_Wheel", 240 - wi / 2f + currentStage.wheelFrontPos.x, 290 - relYY + currentStage.wheelFrontPos.y).setLayer(4);
			renderer.createSprite(textureKey + "_Wheel2", textureKey + "_Wheel", 240 - wi / 2f + currentStage.wheelRearPos.x, 290 - relYY + currentStage.wheelRearPos.y).setLayer(4);
			Shape sl = renderer.createSprite(textureKey + "_Logo", textureKey + "_Logo", 350, 165);
			sl.setLayer(4);

			sl.setCentered(1);
			sl.setAnchor(3);

			// Every part starts fully transparent so the fade-in in draw starts from zero.
			renderer.getSprite(textureKey + "_base").setAlpha(0);
			renderer.getSprite(textureKey + "_Details").setAlpha(0);
			renderer.getSprite(textureKey + "_Disk1").setAlpha(0);
			renderer.getSprite(textureKey + "_Disk2").setAlpha(0);
			renderer.getSprite(textureKey + "_Wheel1").setAlpha(0);
			renderer.getSprite(textureKey + "_Wheel2").setAlpha(0);
			renderer.getSprite(textureKey + "_Logo").setAlpha(0);

			// The shadow sprite is made once and then reused for each later car.
			if (renderer.getSprite("shadow") == null)
				renderer.createSprite("shadow", "shadow", 90, 250).setLayer(3);
			// Width 320 gives scale 1 and y 326; width 480 gives scale 1.5 and y 328.
			renderer.getSprite("shadow").setScale(wi / 320f);
			renderer.getSprite("shadow").setAnchor(2);
			renderer.getSprite("shadow").setCentered(1);
			renderer.getSprite("shadow").setPosition(242, 322 + (4 * wi) / 320f);
			renderer.showSprite("shadow");

			prizeText.setText(currentStage.getShortCarName());
			animStartTime = SystemClock.elapsedRealtime();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
