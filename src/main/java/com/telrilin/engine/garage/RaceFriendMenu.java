/*
 * Shows the screen for racing a friend's stored results. It has a three-column grid of ten levels,
 * a quarter-mile/half-mile tab pair, a list of ranked entries on the right, and a horizontally
 * scrolling strip of the player's cars that match the chosen level. load builds the fixed sprites
 * and sets the loaded flag that gates the key handlers, and draw rebuilds every text label on each
 * frame. onTouchUp is the central handler: it switches the distance, picks a car or a level and
 * rebuilds the car strip, while onKeyDown moves the selection by feeding synthetic taps into it.
 * startRace turns the selected level's stored payload into a RaceSession, and a level counts as
 * unlocked only when raceData holds an entry for that level and distance.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.telrilin.DrrragRacing.R;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.Texture;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.achievements.RankedEntry;
import com.telrilin.engine.achievements.SaveData;
import com.telrilin.engine.achievements.StoredEntry;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public final class RaceFriendMenu implements MenuScreen {
	GameContext engine;
	Typeface font;

	/**
	 * Set by updateDistance to Distances.QUARTER_MILE or HALF_MILE, so the initial 400 only holds
	 * until load runs.
	 */
	public int distance = 400;
	SaveData raceData;

	private HeaderPanel footer;
	/**
	 * Ranked entries drawn in the right-hand list; while it is empty, draw shows loadingText in
	 * that spot instead. It is cleared when a locked level is tapped.
	 */
	ArrayList entries = new ArrayList();
	static ArrayList items = null;
	String[] pageNames = new String[11];
	public static String title = null;
	/**
	 * Mirrors the stored "distance400Selected" preference; true picks the quarter-mile tab and the
	 * quarter-mile keys passed to StoredEntry.keyFor.
	 */
	boolean is400Selected = true;
	@SuppressWarnings("fallthrough")
	public RaceFriendMenu(SaveData raceData) {
		this.raceData = raceData;

	}

	/**
	 * Text shown in the list area while entries is empty; onTouchUp sets it to defaultLoadingText
	 * on a valid level pick and to a fixed prompt on a locked one.
	 */
	private String loadingText = "";
	/**
	 * Resolved once when the object is constructed, so the GameView string lookup must already
	 * work before a RaceFriendMenu is created.
	 */
	private String defaultLoadingText = GameView.getStringResource(R.string.TXT_CHOOSE_LEVEL_FRIEND);

	@Override
	public void draw(Renderer renderer, long elapsedMillis) {
		// Text labels are rebuilt from scratch every frame, so everything below must be added
		// again on each call.
		renderer.clearTexts();

		String sub = GameView.getStringResource(R.string.TXT_RACE_FRIEND);
		TextLabel turn = new TextLabel(sub, 55, 115);
		turn.setFont(28, Color.WHITE, Paint.Align.LEFT, font);
		renderer.drawText(turn);

		// Level grid: column i % 3 and row i / 3, 150 px apart horizontally and 64 px vertically;
		// for example i = 4 lands at x = 210, y = 205, matching the sprites placed in load.
		for (int i = 0; i < 10; i++) {
			int key = StoredEntry.keyFor(i, is400Selected);
			StoredEntry stored = (StoredEntry) raceData.getEntries().get(key);
			int val = -1;
			if (stored == null) val = -1;
			else
				val = stored.value;

			int x = 60 + (i % 3) * 150;
			int y = 141 + i / 3 * 64;
			String label = "";
			int c = Color.WHITE;
			TextLabel tb;
			// A level without a stored entry shows the no-result text and a gray level label;
			// unlocked levels get the highlight color for their label.
			boolean locked = !isLevelUnlocked(i, is400Selected);
			if (!locked) {
				// The stored value is split into whole seconds and a zero-padded three-digit
				// fraction; for example 12005 becomes "12." + "00" + "5" = "12.005".
				label = (val / 1000) + ".";
				int mils = val % 1000;
				if (mils < 10) label += "00";
				else if (mils < 100) label += "0";
				label += mils;
				label += " " + GameView.getStringResource(R.string.TXT_SECOND_SIGN);
				tb = new TextLabel(label, x + 60, y + 50);
				c = 0xffeedaab;
			} else {
				label = GameView.getStringResource(R.string.TXT_NO_RESULT);
				tb = new TextLabel(label, x + 60, y + 50);
				if (i == 10) tb.setX(x + 130);
				c = Color.GRAY;

			}
			tb.setFont(20, Color.WHITE, Paint.Align.CENTER, font);
			renderer.drawText(tb);

			label = String.format(GameView.getStringResource(R.string.TXT_LEVEL_BIG_NO), (i + 1));
			TextLabel tl = new TextLabel(label, x + 30, y + 27);
			tl.setFont(25, c, Paint.Align.LEFT, font);
			renderer.drawText(tl);

		}

		for (int i = 0; i < entries.size(); i++) {
			RankedEntry entry = ((RankedEntry) entries.get(i));
			// The player's own name is highlighted in the same color used for unlocked level
			// labels.
			int color = entry.name.equals(engine.getPlayerName()) ? 0xffeedaab : 0xffffffff;

			TextLabel tb;
			// The rank shown is the list position, unless the entry's laps value exceeds the list
			// length, in which case that value is printed instead.
			if (entry.laps <= entries.size()) {
				tb = new TextLabel(String.format("%1$d. %2$s", i + 1, entry.name), 550, 152 + i * 28);

			} else {
				tb = new TextLabel(String.format("%1$d. %2$s", entry.laps, entry.name), 550, 152 + i * 28);
			}

			tb.setFont(22, color, Paint.Align.LEFT, font);
			// Trims the name so it ends before the right-aligned points column at x = 754.
			fitLabelWidth(tb, 160);
			renderer.drawText(tb);

			tb = new TextLabel(String.format("%1$d", entry.points), 754, 152 + i * 28);
			tb.setFont(22, 0xffeedaab, Paint.Align.RIGHT, font);
			renderer.drawText(tb);
		}

		// While no ranked entries exist, loadingText is wrapped to 200 px on spaces and drawn in
		// their place at 31 px per line; the TXT_LOADING label only supplies the Paint used for
		// measuring.
		if (entries.size() == 0) {
			TextLabel tb = new TextLabel(GameView.getStringResource(R.string.TXT_LOADING), 0, 0);
			tb.setFont(24, Color.WHITE, Paint.Align.LEFT, font);
			ArrayList lines = renderer.splitText(loadingText, tb.getPaint(), 200, 0, ' ');
			for (int i = 0; i < lines.size(); i++) {
				tb = new TextLabel((String) lines.get(i), 550, 152 + i * 31);
				tb.setFont(24, Color.WHITE, Paint.Align.LEFT, font);
				renderer.drawText(tb);
			}
		}
		TextLabel tb;
		// The selected tab's caption sits 4 px higher (y 110 against 114) than the other one,
		// paired with the tab frame that updateDistance selects.
		int n = is400Selected ? 30 : 34;

		tb = new TextLabel(GameView.getStringResource(R.string.TXT_1_4MI), 323.5F, n + 80);
		tb.setPaint(is400Selected ? engine.getActiveTabPaint() : engine.getInactiveTabPaint());
		renderer.drawText(tb);

		n = is400Selected ? 34 : 30;
		tb = new TextLabel(GameView.getStringResource(R.string.TXT_1_2MI), 446.5F, n + 80);
		tb.setPaint(is400Selected ? engine.getInactiveTabPaint() : engine.getActiveTabPaint());
		renderer.drawText(tb);

		header.attachLabel(renderer);
		footer.addToLayer(renderer);

		// Five cars fit in view, and each extra car adds 120 px of scroll range. For example, 7
		// cars give maxScroll 240, and the arrow hides once scrollOffset reaches -240.
		maxScroll = Math.max(0, cars.size() - 5) * 120;
		if (cars.size() > 5) {
			if (scrollOffset > -maxScroll && selectedLevel != 10) {
				renderer.showSprite("arrow");
			} else {
				renderer.unloadTexture("arrow");

			}
		} else {
			renderer.unloadTexture("arrow");
		}

		header.update(elapsedMillis);
		footer.update(renderer, elapsedMillis);
		header.attachLabel(renderer);
		footer.addToLayer(renderer);
	}

	/**
	 * Cars of the selected level shown in the bottom strip, in engine.getCars order; selectedCar
	 * indexes into this list.
	 */
	ArrayList cars = new ArrayList();
	boolean isDragging = false;
	/**
	 * Set on every touch release, so the next drag event treats itself as the start of a new
	 * gesture.
	 */
	boolean touchDown = false;
	/**
	 * Holds the last x coordinate of a strip drag, not a y value.
	 */
	float dragStartY = 0;
	/**
	 * Horizontal shift of the car strip, kept within [-maxScroll, 0].
	 */
	float scrollOffset = 0;
	float maxScroll = 0;
	/**
	 * Dead zone in px before a press turns into a drag: 10 at the start of a gesture, 0 once
	 * dragging.
	 */
	float dragThreshold = 0;

	/**
	 * Static accessor so that code holding only the menu can post a notice.
	 */
	static void showNotice(RaceFriendMenu menu, String text) {
		menu.postToast(text);
	}

	private void postToast(final String text) {
		// The notice is posted through engine.getHandler() as a runnable instead of being shown
		// directly by the caller.
		engine.getHandler().post(new ShowNoticeRunnable(this, text));
	}

	// Starts a race against the stored result of the selected level
	static void startRace(RaceFriendMenu menu) {
		// Uses the same level and distance key as draw and isLevelUnlocked; with no stored entry,
		// nothing happens.
		int key = StoredEntry.keyFor(menu.selectedLevel, menu.is400Selected);
		StoredEntry stored = (StoredEntry) menu.raceData.getEntries().get(key);
		if (stored != null) {
			RaceSession race = new RaceSession();
			// The prize scales with the 1-based level; for example, level index 2 gives 300 × 3 =
			// 900 times the third payout multiplier, truncated to int.
			race.prizeBonus = (int) (GameConstants.payoutMultipliers[2] * 300.0F * (menu.selectedLevel + 1));
			race.raceMode = 0;
			// Ghost data comes from the stored payload; a read error shows a notice and no race is
			// started.
			int result = race.parseGhostData(stored.payload, menu.engine);
			if (result == RaceSession.RESULT_READ_ERROR) {
				menu.postToast(GameView.getStringResource(R.string.TXT_OPPONENT_HAS_NEWER_VERSION));
			} else {
				// Precondition: cars must hold index selectedCar, otherwise ArrayList.get throws.
				// The chosen car's slot becomes the engine's car before the screen switches.
				menu.engine.selectCar(((CarSpec) menu.cars.get(menu.selectedCar)).slot);
				if (menu.is400Selected) {
					race.setRaceDistance(Distances.QUARTER_MILE);
				} else {
					race.setRaceDistance(Distances.HALF_MILE);
				}
				race.isFriendRace = true;
				// The distance must be set first, because setRaceMode receives it back through
				// getRaceDistance.
				race.setRaceMode(race.getRaceDistance());
				menu.engine.switchScreen(race, false);
				MainMenu.requestAdRefresh(false);
			}
		}
	}

	MenuButton header;

	/**
	 * Drops one character at a time until the label measures at most 160 px; if anything was
	 * dropped, two more characters are removed and "..." is appended.
	 */
	private static void fitLabelWidth(TextLabel label, float fitWidth) {
		int t = 0;
		String text = label.getText();
		while (label.measureWidth() > 160) {
			label.setText(text.substring(0, text.length() - 1));
			text = label.getText();
			t = 1;
		}
		if (t != 0) {
			text = new StringBuilder(text.substring(0, text.length() - 2)).append("...").toString();
		}
		label.setText(text);
	}

	@Override
	public void dispose() {
	}

	boolean unusedFlagQ = false;
	boolean spareFlag = false;

	@Override
	public boolean onBackPressed(Renderer renderer) {

		// Back always returns to FriendsMenu and reports the key as handled.
		engine.switchScreen(new FriendsMenu(), false);
		return true;
	}

	private void updateDistance(Renderer renderer) {
		// Reads the flag back from preferences instead of trusting the field, so callers store the
		// new value first. The tab sprites are 1×2 grids, and frame 1 marks the chosen tab.
		is400Selected = PreferenceStore.getFlag(engine.getContext(), "distance400Selected");
		if (is400Selected) {
			renderer.getSprite("distance_1_4").setFrame(1);
			renderer.getSprite("distance_1_2").setFrame(0);
		} else {
			renderer.getSprite("distance_1_4").setFrame(0);
			renderer.getSprite("distance_1_2").setFrame(1);
		}
		distance = Distances.QUARTER_MILE;
		if (!is400Selected) {
			distance = Distances.HALF_MILE;
		}
	}

	@Override
	public void onDrag(Renderer renderer, float x, float y) {
		// Only moves below y = 410, the car strip, scroll it; header and footer still receive
		// every move at the end.
		if (y > 410) {
			// The first move after a release only records the start x and arms a 10 px dead zone,
			// so small wiggles during a tap do not scroll.
			if (touchDown) {
				dragStartY = x;
				touchDown = false;
				isDragging = false;
				dragThreshold = 10;
			} else if (Math.abs(x - dragStartY) > dragThreshold) {
				// On the move that first breaks the dead zone, the start is reset to the current x
				// so the strip does not jump by the threshold distance.
				if (dragThreshold > 0) {
					dragStartY = x;
				}
				dragThreshold = 0;
				isDragging = true;
				maxScroll = Math.max(0, cars.size() - 5) * 120;
				scrollOffset += x - dragStartY;
				dragStartY = x;
				// Clamping example: 8 cars give maxScroll 360, so the offset stays within [-360,
				// 0].
				if (scrollOffset < -maxScroll) {
					scrollOffset = -maxScroll;
				} else if (scrollOffset > 0) {
					scrollOffset = 0;
				}
				for (int i = 0; i < cars.size(); i++) {
					boolean selected = false;
					try {
						String key = "" + i;
						// Slot i starts 120 px after slot i-1, shifted by scrollOffset; the body
						// and details sit 56 px into the slot.
						int startx = (int) (23 + i * 120 + scrollOffset);
						engine.loadCar(renderer, ((CarSpec) cars.get(i)).slot);
						if (i == selectedCar) {
							selected = true;
						}
						int dy = selected ? 56 : 56;
						try {
							Shape s = renderer.getSprite(key);
							// dY is how far the body sprite moved, and the disks and wheels shift
							// by the same amount so they keep their offsets from the body set in
							// onTouchUp.
							float dY = startx + dy - s.getX();
							s.setX(startx + dy);

							s = renderer.getSprite(key + "_Details");
							s.setX(startx + dy);

							s = renderer.getSprite(key + "1_Disk1");
							s.setX(s.getX() + dY);
							s = renderer.getSprite(key + "2_Disk1");
							s.setX(s.getX() + dY);
							s = renderer.getSprite(key + "1_Wheel1");
							s.setX(s.getX() + dY);
							s = renderer.getSprite(key + "2_Wheel1");
							s.setX(s.getX() + dY);

							s = renderer.getSprite(key + "frame");
							s.setPosition(startx, 421);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		header.tryPress(x, y);
		footer.onPress(renderer, x, y);
	}

	@Override
	@SuppressWarnings("fallthrough")
	public void onTouchUp(Renderer renderer, float x, float y) {

		// Marks the gesture as ended so that the next onDrag starts a new one.
		touchDown = true;

		// A release that ends a strip drag does nothing else, so scrolling never selects a car or
		// a level.
		if (isDragging) {
			isDragging = false;
			return;
		}

		boolean found = false;
		// Each tab stores the flag before updateDistance reads it. found then skips the car and
		// level hit tests, and the rest of the method rebuilds the current level for the new
		// distance.
		if (renderer.isInside("distance_1_4", x, y, 10)) {
			PreferenceStore.putBoolean(engine.getContext(), "distance400Selected", true);
			updateDistance(renderer);
			found = true;
		}

		if (renderer.isInside("distance_1_2", x, y, 10)) {
			PreferenceStore.putBoolean(engine.getContext(), "distance400Selected", false);
			updateDistance(renderer);
			found = true;
		}

		header.tryRelease(renderer, x, y);
		footer.onTap(renderer, x, y);

		int level = -1;
		int selectedCarIndex = -1;
		if (!found) {
			// selected car
			for (int i = 0; i < cars.size(); i++) {
				Shape spr = renderer.getSprite("" + i + "frame");
				if (spr == null) break;
				// Car frames are hit-tested with a 25 px margin, and the loop stops at the first
				// missing frame sprite.
				if (spr.isNear(x, y, 25)) {
					selectedCarIndex = i;
					break;
				}
			}
			// Picking a car only swaps frame textures and updates selectedCar, then returns before
			// the strip is rebuilt, so the scroll position and sprites are kept.
			if (selectedCarIndex >= 0) {
				for (int i = 0; i < cars.size(); i++) {
					Shape spr = renderer.getSprite("" + i + "frame");
					if (spr == null) return;
					if (selectedCarIndex != i) {
						spr.setTexture(renderer.findTexture("frame"));
					} else {
						spr.setTexture(renderer.findTexture("frameHL"));
						selectedCar = i;
					}
				}
				return;
			}
			// selected level
			level = -1;
			// Level sprites are hit-tested with a 30 px margin; their names are the localized
			// level prefix followed by the index.
			for (int i = 0; i < 10; i++) {
				if (renderer.isInside(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i, x, y, 30)) {
					level = i;
					break;
				}
			}
		}
		// A tap on nothing keeps the current level, so its frames and strip are rebuilt, for
		// example after a distance change.
		if (level == -1) {
			level = selectedLevel;
		}
		// Only when there is no current level either does the list area show the default prompt.
		if (level == -1) {
			loadingText = defaultLoadingText;
		}
		// Old strip sprites are removed by name for indices 0 to 19 before any are created again.
		addCarsToScene(renderer);
		for (int i = 0; i < 10; i++) {
			// Checked again for every level because the distance may have just changed.
			boolean isUnlocked = isLevelUnlocked(i, is400Selected);
			if (isUnlocked) {
				renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i).setTexture(
						renderer.findTexture("pro_frame"));

				if (level == i) {
					loadingText = defaultLoadingText;
					selectedLevel = i;
					// Picking an unlocked level clears any locked pick that key navigation would
					// start from.
					lockedLevel = -1;

					renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + level).setTexture(
							renderer.findTexture("pro_frame_sel"));
					renderer.getSprite("checkbox" + i).setTexture(renderer.findTexture("checkbox_on"));

					if (level != 10) {
						// A car is kept only if its level, after its upgrades are applied, equals
						// the selected level; cars whose data throws are skipped silently.
						ArrayList views = engine.getCars();
						cars.clear();
						Iterator it = views.iterator();
						CarSpec cs;
						while (it.hasNext()) {
							cs = (CarSpec) it.next();
							try {
								Car car = engine.loadCar(null, cs.level);
								car.setUpgrades(cs.toIntArray());
								if (car.getLevel() == selectedLevel) cars.add(cs);

							} catch (Exception e) {
							}
						}
						selectedCar = 0;
						// Restores the car whose slot matches the saved "PRO_SELECTED_CAR"
						// preference, falling back to the first car in the strip.
						int selectedSlot = PreferenceStore.getInt2(engine.getContext(), "PRO_SELECTED_CAR", 0);
						for (int i1 = 0; i1 < cars.size(); i1++) {
							if (((CarSpec) cars.get(i1)).slot == selectedSlot) {
								selectedCar = i1;
								break;
							}
						}
						maxScroll = Math.max(0, cars.size() - 5) * 120;
						// Scrolls a restored car beyond the first five to third from the left,
						// then clamps; for example, selectedCar 6 with 8 cars asks for -480 and is
						// clamped to -360.
						if (selectedCar > 4) {
							scrollOffset = (selectedCar - 2) * -120;
						}

						if (scrollOffset < -maxScroll) {
							scrollOffset = -maxScroll;
						} else if (scrollOffset > 0) {
							scrollOffset = 0;
						}

						for (int i1 = 0; i1 < cars.size(); i1++) {
							boolean selected = false;
							String key = "" + i1;
							int startX = (int) (23 + i1 * 120 + scrollOffset);
							Car car;
							CarSpec spec = (CarSpec) cars.get(i1);
							if (i1 == selectedCar) {
								selected = true;
							}
							String carTextureName = "texture" + key;
							try {
								car = engine.loadCar(renderer, spec.level);

							} catch (IOException e) {
								e.printStackTrace();
								continue;
							}
							int offset = 0;
							// Vertical anchor: the last character of the wheel texture name is
							// parsed as a digit, 53 is added, then the front wheel's y. If parsing
							// fails, 55 stands in for digit plus 53, and the body is drawn at y =
							// 463 - 0.3 × dy.
							offset = car.wheelFrontPos.y;
							int dy = 0;
							try {
								dy = Math
										.max(Integer.parseInt(""
												+ car.getWheelTexture().charAt(car.getWheelTexture().length() - 1))
												+ 53, Integer.parseInt(""
												+ car.getWheelTexture().charAt(car.getWheelTexture().length() - 1))
												+ 53)
										+ offset;
							} catch (Exception e) {
								e.printStackTrace();
								dy = 55 + offset;
							}
							// Saved per-car values are passed to the body texture when present; a
							// NaN tuneA means none were saved, so the car's own body values are
							// used.
							if (spec != null && !Float.isNaN(spec.tuneA)) {
								renderer.createTextureAdvanced(carTextureName, "graphics/cars/" + car.getCarName()
										+ ".png", Bitmap.Config.ARGB_8888, spec.tuneA, spec.tuneB, spec.tuneC);
							} else {
								renderer.createTextureAdvanced(carTextureName, "graphics/cars/" + car.getCarName()
										+ ".png", Bitmap.Config.ARGB_8888, car.getBodyScaleX(), car.getBodyScaleZ(),
										car.getBodyScaleY());
							}
							// All strip textures are drawn at 0.3 scale, which is why the part
							// offsets below are multiplied by 0.3.
							renderer.findTexture(carTextureName).setTextureScale(0.3f);

							// Details and wheel textures are shared per car model and created only
							// once, while body and disk textures are created each time.
							if (renderer.findTexture(car.getCarName() + "_Details") == null) {
								renderer.createTextureConfig(car.getCarName() + "_Details", "graphics/cars/"
										+ car.getCarName() + "_Detail.png", Bitmap.Config.ARGB_8888);
							}
							Texture det = renderer.findTexture(car.getCarName() + "_Details");
							det.setTextureScale(0.3f);
							int dy2 = selected ? 56 : 56;
							Shape s = renderer.createSprite(key, carTextureName, startX + dy2, 463 - 0.3f * dy);
							s.setLayer(11);
							s.setCentered(1);
							s = renderer.createSprite(key + "_Details", car.getCarName() + "_Details", startX + dy2, 463
									- 0.3f * dy);
							s.setLayer(12);
							s.setCentered(1);

							if (spec != null && !Float.isNaN(spec.tuneD)) {
								Texture di = renderer.createTextureAdvanced(car.getCarName() + "_Disk", "graphics/cars/"
										+ car.getCarName() + "_Disk.png", Bitmap.Config.ARGB_8888, spec.tuneD,
										spec.tuneE, spec.tuneF);
								di.recycle();
							} else {
								Texture di = renderer.createTextureAdvanced(car.getCarName() + "_Disk", "graphics/cars/"
										+ car.getCarName() + "_Disk.png", Bitmap.Config.ARGB_8888, car.getDiskScaleX(),
										car.getDiskScaleZ(), car.getDiskScaleY());
								di.recycle();

							}
							renderer.findTexture(car.getCarName() + "_Disk").setTextureScale(0.3f);

							if (renderer.findTexture(car.getCarName() + "_Wheel") == null) {
								renderer.createTextureConfig(car.getCarName() + "_Wheel", "graphics/cars/"
										+ car.getWheelTexture() + ".png", Bitmap.Config.ARGB_4444);
							}

							renderer.findTexture(car.getCarName() + "_Wheel").setTextureScale(0.3f);
							// The plain model texture is loaded on demand, since a width of -1
							// means not yet loaded, because its width centers the disk and wheel
							// offsets.
							Texture orig = renderer.findTexture(car.getCarName());
							try {
								if (orig.getTextureWidth() == -1) {
									orig.load(engine.getContext());
								}
								// Parts are placed from the model's coordinates: x = startX + 56 +
								// (part.x - width / 2) × 0.3 and y = 463 + 0.3 × (part.y - dy). If
								// anything here throws, the car is shown without disks and wheels.
								s = renderer.createSprite(key + "1_Disk1", car.getCarName() + "_Disk", (car.diskFrontPos.x - orig
										.getTextureWidth() / 2)
										* 0.3f + startX + dy2, 463 + 0.3f * (car.diskFrontPos.y - dy));
								s.setLayer(12);

								s = renderer.createSprite(key + "2_Disk1", car.getCarName() + "_Disk", startX + dy2
										+ (car.diskRearPos.x - orig.getTextureWidth() / 2) * 0.3f, 463 + 0.3f
										* (car.diskRearPos.y - dy));
								s.setLayer(12);

								s = renderer.createSprite(key + "1_Wheel1", car.getCarName() + "_Wheel", startX + dy2
										+ (car.wheelFrontPos.x - orig.getTextureWidth() / 2) * 0.3f, 463 + 0.3f
										* (car.wheelFrontPos.y - dy));
								s.setLayer(8);
								s = renderer.createSprite(key + "2_Wheel1", car.getCarName() + "_Wheel", startX + dy2
										+ (car.wheelRearPos.x - orig.getTextureWidth() / 2) * 0.3f, 463 + 0.3f
										* (car.wheelRearPos.y - dy));
								s.setLayer(8);
							} catch (Exception e) {
							}

							// Frames sit at (startX, 421) on layer 7, below the wheels (8), body
							// (11) and details and disks (12); the selected car gets the
							// highlighted frame.
							if (!selected) {
								s = renderer.createSprite(key + "frame", "frame", startX, 421);
								s.setLayer(7);
							} else {
								s = renderer.createSprite(key + "frame", "frameHL", startX, 421);
								s.setLayer(7);
							}

						}

					}
				} else {
					renderer.getSprite("checkbox" + i).setTexture(renderer.findTexture("checkbox_off"));
				}
			} else {
				renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i).setTexture(
						renderer.findTexture("pro_frame_locked"));
				// A locked level also resets the strip frame with the same index and shows the
				// lock icon in place of a checkbox.
				Shape cs = renderer.getSprite(i + "frame");
				if (cs != null) cs.setTexture(renderer.findTexture("frame"));
				cs = renderer.getSprite("checkbox" + i);
				if (cs != null) cs.setTexture(renderer.findTexture("lock"));
				// Tapping a locked level clears the selection, the ranked list and the strip, and
				// remembers the level so key navigation can move from it.
				if (level == i) {
					selectedLevel = -1;
					lockedLevel = i;
					entries.clear();
					cars.clear();
					loadingText = "Please select level";
				}
			}
		}

	}

	/**
	 * Index 0 to 9 of the chosen level, or -1 for none.
	 */
	int selectedLevel = -1;
	/**
	 * Keeps the key handlers idle until load has built the sprites they look up.
	 */
	private boolean loaded = false;

	@Override
	public void load(Renderer renderer, Context context, GameContext engine) {
		this.engine = engine;
		renderer.setLoadingImage("graphics/loading.jpg");
		renderer.setBackground(Color.GRAY);
		renderer.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);
		Shape menu_bg = renderer.createSprite("menu_bg", "menu_bg", 0, 0);
		menu_bg.setLayer(2);
		font = engine.getTypeface();
		renderer.createTextureConfig("divider", "graphics/divider.png", Bitmap.Config.RGB_565);
		Shape hl = renderer.createSprite("divider", "divider", 510, 126);
		hl.setLayer(9);

		// Frames are scaled to 116×50, inside the 120 px slot pitch of the car strip.
		renderer.createTextureSized("frame", "graphics/garage/frame.png", 116, 50);
		renderer.createTextureSized("frameHL", "graphics/garage/frame_hl.png", 116, 50);

		renderer.loadTextureByName("pro_frame_locked", "graphics/menu/pro_frame_locked.png");
		renderer.loadTextureByName("pro_frame", "graphics/menu/pro_frame.png");
		renderer.loadTextureByName("pro_frame_sel", "graphics/menu/pro_frame_sel.png");
		renderer.loadTextureByName("checkbox_off", "graphics/menu/checkbox_off.png");
		renderer.loadTextureByName("checkbox_on", "graphics/menu/checkbox_on.png");
		renderer.loadTextureByName("lock", "graphics/menu/lock.png");
		renderer.loadTextureByName("tab", "graphics/menu/tab.png");
		Shape s;
		s = renderer.createSprite("distance_1_4", "tab", 255, 78);
		// Two stacked frames per tab; updateDistance picks frame 1 for the active tab, so it can
		// only run once these sprites exist.
		s.setGrid(1, 2);
		s = renderer.createSprite("distance_1_2", "tab", 378, 78);
		s.setGrid(1, 2);

		renderer.createTextureConfig("overlay", "graphics/menu/menu_bg_fragment.jpg", Bitmap.Config.ARGB_8888);
		s = renderer.createSprite("overlay", "overlay", 614, 410);
		s.setLayer(13);
		renderer.loadTextureByName("arrowt", "graphics/menu/arrow_rt.png");
		s = renderer.createSprite("arrow", "arrowt", 565, 415);
		s.setLayer(14);
		s.setGrid(1, 2);
		s.setScale(1);
		// Must come after the tab sprites and before the grid, which depends on is400Selected.
		updateDistance(renderer);
		// Same layout as draw; for example, i = 9 is column 0, row 3, at (60, 333), with the
		// checkbox or lock inset at the frame's corner.
		for (int i = 0; i < 10; i++) {
			int x = 60 + (i % 3) * 150;
			int y = 141 + i / 3 * 64;
			boolean isUnlocked = isLevelUnlocked(i, is400Selected);
			String th = isUnlocked ? "pro_frame" : "pro_frame_locked";
			if (isUnlocked) {
				s = renderer.createSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i, th, x, y);
				s = renderer.createSprite("checkbox" + i, "checkbox_off", x + 2, y + 2);
				s.setLayer(10);
			} else {
				s = renderer.createSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + i, th, x, y);
				s = renderer.createSprite("checkbox" + i, "lock", x + 2, y + 5);
				s.setLayer(10);
			}
		}
		this.header = new MenuButton(GameView.getStringResource(R.string.TXT_RACE), renderer, engine,
				new LevelPlayClickListener(this));
		header.setPosition(690, 417);

		// The footer shows the player's cash and rp values as read at load time.
		footer = new HeaderPanel(renderer, engine, 735, 735, 15, 15);
		footer.updateValues(engine.getCash(), engine.getRp());
		footer.activate();

		loaded = true;
	}

	// Moves the level selection with the keypad by simulating a tap on the target level
	@Override
	public void onKeyDown(Renderer renderer, int keyCode) {
		if (loaded) {
			int level;
			// Navigation starts from a tapped locked level if there is one, otherwise from the
			// selected level, which may be -1.
			if (lockedLevel >= 0) {
				level = lockedLevel;
			} else {
				level = selectedLevel;
			}
			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					// Up moves one row (3 levels); the tap lands 25 px inside the target sprite,
					// within the 30 px hit margin of onTouchUp.
					if (level > 2) {
						float x = renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE)
								+ (level - 3)).getX() + 25;
						level -= 3;
						onTouchUp(renderer, x, renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE)
								+ level).getY() + 25);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// With no level chosen yet, Down selects level 0; otherwise it moves one row
					// down if one exists.
					if (level < 7) {
						if (level >= 0) {
							float x = renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE)
									+ (level + 3)).getX() + 25;
							level += 3;
							onTouchUp(renderer, x, renderer.getSprite(
									GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE) + level).getY() + 25);
							break;
						}
						onTouchUp(renderer, renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE)
								+ 0).getX() + 25, renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE)
								+ 0).getY() + 25);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (level > 0) {
						float x = renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE)
								+ (level - 1)).getX() + 25;
						level--;
						onTouchUp(renderer, x, renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE)
								+ level).getY() + 25);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// Right from -1 also lands on level 0.
					if (level < 9) {
						float x = renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE)
								+ (level + 1)).getX() + 25;
						level++;
						onTouchUp(renderer, x, renderer.getSprite(GameView.getStringResource(R.string.TXT_LEVEL_BIG_SPACE)
								+ level).getY() + 25);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
				// Confirm keys tap just inside the "nextButton" sprite.
				case KeyEvent.KEYCODE_BUTTON_START:
					onTouchUp(renderer, renderer.getSprite("nextButton").getX() + 5,
							renderer.getSprite("nextButton").getY() + 5);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onKeyUp(Renderer renderer, int keyCode) {
		if (loaded) {
			switch (keyCode) {
				// Shoulder buttons flip the distance and store it; unlike a tab tap, this does not
				// rebuild the level frames or the car strip.
				case KeyEvent.KEYCODE_BUTTON_L1:
				case KeyEvent.KEYCODE_BUTTON_R1:
					is400Selected = !is400Selected;
					PreferenceStore.putBoolean(engine.getContext(), "distance400Selected", is400Selected);
					updateDistance(renderer);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sprite names follow the key scheme that onTouchUp uses when it builds the strip.
	 */
	private static void addCarsToScene(Renderer renderer) {
		for (int i1 = 0; i1 < 20; i1++) {
			renderer.removeSprite("" + i1);
			renderer.removeSprite(i1 + "frame");
			renderer.removeSprite(i1 + "_Details");
			renderer.removeSprite(i1 + "1_Disk1");
			renderer.removeSprite(i1 + "2_Disk1");
			renderer.removeSprite(i1 + "1_Wheel1");
			renderer.removeSprite(i1 + "2_Wheel1");
		}

	}

	/**
	 * Index into cars of the highlighted car; startRace reads it to choose the slot.
	 */
	private int selectedCar = 0;
	/**
	 * Level tapped while locked, or -1; it is only used as a starting point for key navigation.
	 */
	private int lockedLevel = -1;

	/**
	 * Static accessor for code that holds the menu.
	 */
	static boolean checkLevelUnlocked(RaceFriendMenu menu, int i, boolean is4) {
		return menu.isLevelUnlocked(i, is4);
	}

	private boolean isLevelUnlocked(int i, boolean is4) {
		// Unlocked means only that raceData has an entry for this level and distance.
		int key = StoredEntry.keyFor(i, is4);
		return raceData.getEntries().get(key) != null;
	}
}
