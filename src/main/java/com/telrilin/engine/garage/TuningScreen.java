/*
 * Garage screen for tuning a car's setup: a scrolling list of up to nine slider rows (a time
 * value, a final drive and gear ratios) plus a grid of six preset slots. load picks a static
 * shared setup for the selected car, fills settingValues from it or from the car model, and builds
 * sprites and buttons; draw then lays out the rows from scrollOffset each frame. onDrag,
 * onTouchUp, trySetValue and the key handlers edit settingValues and pass every edit through
 * clampValues, which keeps rows in range and gear rows non-increasing. storeSetup writes the
 * values back, and onBackPressed offers a purchase or apply dialog.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.achievements.UpgradeTable;
import com.telrilin.engine.hud.Dialog2;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;

import java.io.IOException;
import java.util.ArrayList;

public class TuningScreen implements MenuScreen
{
	
	/**
	 * Number of preset slots; it sizes packages, the frame sprites and the 3 by 2 grid, so
	 * slotNames must have the same length.
	 */
	private static int slotCount = 6;
	/**
	 * Must hold slotCount names. They also serve as area names for addTouchArea and isTouching, so
	 * each must differ.
	 */
	final static String[] slotNames = new String[] { 
		GameView.getStringResource(R.string.TXT_TUNING_SLOT_NAME_1), GameView.getStringResource(R.string.TXT_TUNING_SLOT_NAME_2), GameView.getStringResource(R.string.TXT_TUNING_SLOT_NAME_3), 
		GameView.getStringResource(R.string.TXT_TUNING_SLOT_NAME_4), GameView.getStringResource(R.string.TXT_TUNING_SLOT_NAME_5), GameView.getStringResource(R.string.TXT_TUNING_SLOT_NAME_6)
};

	/**
	 * One entry per preset slot, indexed like slotNames; slot 0 holds the catalog default tune
	 * when one exists, other slots come from saved presets, and a null entry draws that slot's
	 * label in grey.
	 */
	CarSpec[] packages;
	
	/**
	 * Vertical offset of the settings list in pixels, kept between -maxScroll and 0 by every
	 * handler that changes it.
	 */
	float scrollOffset = 0;
	/**
	 * Set in load to 63 * (rows - 4); with nine rows that is 315, enough to bring the last row
	 * into the four-row band.
	 */
	int maxScroll = 0;
	int pendingIndex = 0;

	/**
	 * Reference point for list scrolling; as assigned in onDrag, touchX holds the touch y
	 * coordinate and touchY holds x.
	 */
	float touchX = 0;
	float touchY = 0;

	Car carModel;
	/**
	 * Static so edits survive leaving and reopening the screen for the same car; load replaces it
	 * only when none exists or the selected car's slot differs.
	 */
	static OwnedCar sharedSetup;

	int topEdge = 80;
	int midEdge = 220;
	int bottomEdge = 405;

	GameContext engine;
	/**
	 * True until the first move event of a gesture; onTouchUp sets it back so the next onDrag
	 * records a fresh start point.
	 */
	boolean firstTouch = true;
	Typeface font;

	boolean presetsOpen;
	/**
	 * Set when a press lands on an edit box in onDrag; onTouchUp opens the value dialog only if it
	 * is still set and no drag started.
	 */
	private boolean editTouched;
	/**
	 * draggingX marks a list scroll, driven by vertical movement, and draggingY a slider drag,
	 * driven by horizontal movement; once one is set, the other branch is skipped for the rest of
	 * the gesture.
	 */
	boolean draggingX = false;
	boolean draggingY = false;
	/**
	 * Movement needed before a gesture counts as a drag; onDrag resets it to 10 on the first event
	 * and drops it to 0 once a drag begins, so later moves track every pixel.
	 */
	float dragThreshold = 20;

	// info box
	private String infoShortText = GameView.getStringResource(R.string.TXT_TUNING_INFO_1A);
	private String infoText = GameView.getStringResource(R.string.TXT_TUNING_INFO_1) + GameView.getStringResource(R.string.TXT_TUNING_INFO_2);

	// presets
	int selectedFrame;
	/**
	 * Refilled from slotNames on each presets frame; its strings double as touch area names for
	 * isTouching in onTouchUp.
	 */
	private ArrayList frameLabels = new ArrayList();

	// sliders
	public float[] settingValues;
	/**
	 * Parallel to settingValues: row 0 is a time in seconds (stored in milliseconds as bonus), row
	 * 1 the final drive, rows 2 to 8 the gear ratios, of which only the car's own gear count is
	 * active.
	 */
	public String[] settingNames;
	private int selectedSetting = 0;

	private HeaderPanel panel;
	/**
	 * Both cached by drawSettings from the last row drawn; the touch handlers convert x to a value
	 * with them, so they only hold after a frame has been drawn.
	 */
	private float sliderSize;
	private float scrollbarY;

	// buttons
	ArrayList topButtons = new ArrayList();
	ArrayList bottomButtons = new ArrayList();

	/**
	 * Screen y of row 0 at scroll 0; rows are 63 pixels apart.
	 */
	int rowOffset = 160;
	int bottomLimit = 350;
	int sliderInset = 40;

	/**
	 * Row whose edit box was pressed; trySetValue writes into this row.
	 */
	public int selectedEdit;

	public TuningScreen()
	{
		settingNames = new String[] {
			GameView.getStringResource(R.string.TXT_SETTING_NAME_1), GameView.getStringResource(R.string.TXT_SETTING_NAME_2), GameView.getStringResource(R.string.TXT_SETTING_NAME_3), 
			GameView.getStringResource(R.string.TXT_SETTING_NAME_4), GameView.getStringResource(R.string.TXT_SETTING_NAME_5), GameView.getStringResource(R.string.TXT_SETTING_NAME_6), 
			GameView.getStringResource(R.string.TXT_SETTING_NAME_7), GameView.getStringResource(R.string.TXT_SETTING_NAME_8), GameView.getStringResource(R.string.TXT_SETTING_NAME_9),
		};
		// Placeholders; load overwrites rows 0 and 1 and the car's gear rows.
		settingValues = new float[] { 3, 0, 0, 0, 0, 0, .4f, .4f, .4f };
	}

	static void openPresets(TuningScreen screen, boolean open)
	{
		screen.presetsOpen = true;
	}

	@Override
	public final void draw(Renderer renderer, long currentTime)
	{
		// Texts are rebuilt every frame, so the previous frame's labels are cleared first.
		renderer.clearTexts();
		renderer.beginFrame();
		
		if (settingNames != null)
		{
			for (int i = 0; i < settingNames.length; i++)
			{
				// Every row first goes through hideRow; drawSettings then places and shows only
				// rows inside the visible band.
				hideRow(renderer, i);
			}
		}

		if (!presetsOpen)
		{
			TextLabel carName = new TextLabel(shortenCarName(carModel.getCarTitle()), 50, 115);
			carName.setFont(36, Color.WHITE, Paint.Align.LEFT, font);
			renderer.drawText(carName);

			drawSettings(renderer);
		}
		else
		{
			TextLabel presets = new TextLabel(GameView.getStringResource(R.string.TXT_TUNING_PRESETS), 50, 115);
			presets.setFont(36, Color.WHITE, Paint.Align.LEFT, font);
			renderer.drawText(presets);

			if (presetsOpen)
			{
				renderer.unloadTexture("arrow");
				renderer.unloadTexture("upgrade_frame");

				// Each frame is shown, and the one at selectedFrame gets the highlighted texture.
				for (int i = 0; i < slotCount; i++)
				{
					Shape frame = renderer.getSprite("frame" + i);
					frame.setVisible(true);
					if (selectedFrame == i)
					{
						frame.setTexture(renderer.findTexture("frameHL"));
					}
					else
					{
						frame.setTexture(renderer.findTexture("frame"));
					}
				}
				
				frameLabels.clear();
				for (int i = 0; i < slotCount; i++)
				{
					frameLabels.add(slotNames[i]); 
				}

				for (int i = 0; i < frameLabels.size(); i++)
				{
					// Cell i sits at column i%3, row i/3 of a grid of 153 by 74 cells starting at
					// (47, 170), with the label centred at +71, +44. Example: i = 4 gives cell
					// origin (200, 244) and label at (271, 288).
					TextLabel label = new TextLabel((String)frameLabels.get(i), (i%3)*153 + 47 + 71, i/3*74 + 170 + 44);
					label.setFont(30, packages[i] != null ? Color.WHITE : Color.GRAY, Paint.Align.CENTER, font);
					renderer.drawText(label);
					
					// The touch area matches the cell, so onTouchUp finds the slot by its name.
					renderer.addTouchArea((String)frameLabels.get(i), (i%3)*153 + 47, i/3*74 + 170, 153, 74);
				}
			}
		}

		drawDescription(renderer);

		for (Object button : topButtons)
		{
			((MenuButton)button).update(currentTime);
		}
		for (Object button : bottomButtons)
		{
			((MenuButton)button).update(currentTime);
		}

		for (Object button : topButtons)
		{
			((MenuButton)button).attachLabel(renderer);
		}
		for (Object button : bottomButtons)
		{
			((MenuButton)button).attachLabel(renderer);
		}

		panel.update(renderer, currentTime);
		panel.addToLayer(renderer);
		// The header panel shows the engine's current cash and RP.
		panel.updateValues(engine.getCash(), engine.getRp());
	}

	/**
	 * Shortens a car title: several maker names are abbreviated or removed, the rest is split on
	 * spaces, and words are appended until the running length reaches 30, where the last word is
	 * cut and "..." added. Any exception from the replace chain, such as from a null name, yields
	 * the unknown-name string.
	 */
	private static String shortenCarName(String name)
	{
		String[] parts;
		try
		{
			parts = name.replace("Mercedes-Benz", "MB").replace("Aston Martin", "AM").replace("Alfa Romeo", "Alfa").replace("Mitsubishi", "").replace("Ferrary", "").split(" ");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			
			return GameView.getStringResource(R.string.TXT_UNKNOWN);
		}
		
		String result = parts[0];

		// check name length
		int length = parts[0].length();

		for (int i = 1; i < parts.length; i++)
		{
			// Counts the space plus the word, so length equals what result would be after
			// appending.
			length += 1 + parts[i].length();

			if (length >= 30)
			{
				// The cut makes result exactly 30 characters before the ellipsis. Example: result
				// "Alpha Beta" (10) and a 25-letter word keep 30 - 10 - 1 = 19 letters.
				result += " " + parts[i].substring(0, 30 - result.length() - 1) + "...";
				break;
			}
			else
			{
				result += " " + parts[i];
			}
		}

		return result;
	}

	/**
	 * Handles each move of a press. Before any drag, a press on an active row's edit box only
	 * records the row and returns. Otherwise the first event stores the start point, later events
	 * decide between scrolling the list and dragging a slider, and the point then goes to the
	 * buttons and header panel.
	 */
	@Override
	public final void onDrag(Renderer renderer, float x , float y)
	{
		if (!draggingY && !draggingX)
		{
			// Only active rows are checked: the loop stops at the car's gear count plus the two
			// fixed rows.
			for (int i = 0; i < settingNames.length && i < carModel.getGearRatios().length + 2; i++)
			{
				if (y < 401 && renderer.isInside("tuning_edit" + i, x, y, 20))
				{
					selectedEdit = i;
					editTouched = true;
					return;
				}
			}
		}

		// handle touch events
		if (firstTouch)
		{
			// Start point of the gesture, stored crosswise as noted on the fields.
			touchX = y;
			touchY = x;

			firstTouch = false;
			draggingX = false;
			draggingY = false;
			dragThreshold = 10;
		}
		else
		{
			// A list scroll starts only inside the list (y between 143 and 401, x below 500) and,
			// once started, continues anywhere.
			if (!draggingY && (( y < 401 && x < 500 && y > 143)
					|| draggingX))
			{
				if (Math.abs(y - touchX) > dragThreshold)
				{
					// On the move that crosses the threshold the reference is reset to the current
					// point, so the list does not jump by the threshold distance.
					if (dragThreshold > 0)
					{
						touchX = y;
					}
					dragThreshold = 0;
					draggingX = true;
					scrollOffset += y - touchX;
					touchX = y;

					renderer.showSprite("arrow");

					// Clamp to [-maxScroll, 0]; at the bottom end the arrow shown just above is
					// passed to unloadTexture.
					if (scrollOffset < -maxScroll)
					{
						scrollOffset = -maxScroll;

						renderer.unloadTexture("arrow");
					}
					else if (scrollOffset > 0)
					{
						scrollOffset = 0;
					}
				}
			}

			if (!draggingX)
			{
				if (Math.abs(x - touchY) > dragThreshold)
				{
					if (dragThreshold > 0)
					{
						touchY = x;
					}
					dragThreshold = 0;
					draggingY = true;

					for (int i = 0; i < settingNames.length && i < carModel.getGearRatios().length + 2; i++)
					{
						// Row 0 is skipped without brakes, matching its disabled state in
						// drawSettings.
						if ((carModel.hasBrakes() || i != 0) && renderer.isInside("slider" + i, x, y, 20))
						{
							// Only x values that keep the slider's centre on the track are
							// accepted.
							if (x >= scrollbarY + sliderSize/2 && x < 500 - sliderSize/2)
							{
								touchY = x;
								// Inverse of drawSettings, which puts the slider's left edge at
								// scrollbarY + value * 72. Example: with scrollbarY at 55, a touch
								// at 235 + sliderSize/2 gives value 2.5.
								settingValues[i] = (x - (sliderSize/2) - scrollbarY)*5f/360f;
								selectedSetting = i;
								// Clamping may also move neighbouring gear rows.
								clampValues(i);
								break;
							}
						}
					}
				}
			}
		}
		
		
		// Buttons and the header panel see every move, including those that scroll or drag.
		for (Object button : topButtons)
		{
			((MenuButton)button).tryPress( x, y);
		}
		for (Object button : bottomButtons)
		{
			((MenuButton)button).tryPress( x, y);
		}

		// handle header panel
		panel.onPress(renderer, x, y);
	}
	
	/**
	 * Ends a gesture and acts only if no list scroll took place: a release on the edit box pressed
	 * in onDrag opens the value dialog; otherwise a tap on a row's track nudges its value, a tap
	 * on a preset cell selects it, and the point goes to the buttons and header panel.
	 */
	@Override
	public final void onTouchUp(Renderer renderer, float x, float y)
	{
		// draggingX and draggingY are cleared later, when onDrag sees firstTouch.
		firstTouch = true;
		
		if (!draggingX)
		{
			if (!draggingY && editTouched)
			{
				for (int i = 0; i < settingNames.length && i < carModel.getGearRatios().length + 2; i++)
				{
					if (y < 401 && renderer.isInside("tuning_edit" + i, x, y, 20) && i == selectedEdit)
					{
						// Posted through the engine's handler; editTouched is cleared so a later
						// release does not open it again.
						engine.getHandler().post(new ShowDialogRunnable(this));
						editTouched = false;
						return;
					}
				}
			}

			// handle touch events
			if (!presetsOpen)
			{
				for (int i = 0; i < settingNames.length && i < carModel.getGearRatios().length + 2; i++)
				{
					if ((carModel.hasBrakes() || i != 0) && renderer.isInside("scrollbar" + i, x, y, 20))
					{
						// Wider than the drag range in onDrag: taps up to one slider width beyond
						// either end of the track still count.
						if (x >= scrollbarY - sliderSize && x < 500 + sliderSize)
						{
							selectedSetting = i;
							// Value the tapped x stands for, by the same mapping as in onDrag;
							// only its side relative to the current value is used.
							float oldValue = (x - (sliderSize/2) - scrollbarY)*5f/360f;
							float incrementPercent;

							// Taps within 200 pixels of the slider's centre step by 0.001, farther
							// taps by 0.01, always toward the tap. Example: at 2.0, a tap standing
							// for 5.0 lies 216 pixels right and gives 2.01.
							if (Math.abs(renderer.getSprite("slider" + i).getX() + renderer.getSprite("slider" + i).getWidth() / 2 - x) < 200)
                            {
                                incrementPercent = .001f;
                            }
                            else
                            {
                                incrementPercent = .01f;
                            }

							settingValues[i] += oldValue > settingValues[i] ? incrementPercent : -incrementPercent;
							clampValues(i);
							break;
						}
					}
				}
			}

			if (presetsOpen)
			{
				for (int i = 0; i < frameLabels.size(); i++)
				{
					if (renderer.isTouching((String)frameLabels.get(i), x, y))
					{
						if (selectedFrame != i)
						{
							renderer.getSprite("frame" + selectedFrame).setTexture(renderer.findTexture("frame"));
							selectedFrame = i;
							renderer.getSprite("frame" + selectedFrame).setTexture(renderer.findTexture("frameHL"));
						}
						// A hit on a preset cell ends handling, so buttons and header panel do not
						// see this release.
						return;
					}
				}
			}

			for (Object button : topButtons)
			{
				((MenuButton)button).tryRelease(renderer, x, y);
			}

			for (Object button : bottomButtons)
			{
				((MenuButton)button).tryRelease(renderer, x, y);
			}

			panel.onTap(renderer, x, y);
		}
	}

	/**
	 * Stores a typed value in the selectedEdit row and reports whether it was accepted. The last
	 * alternative of the test accepts any value from 0.4 to 5 for every row, so clampValues pulls
	 * rows 0 and 1 into 2..5 and 1..5; 1.5 for row 0 is accepted and becomes 2.
	 */
	public final boolean trySetValue(float newValue)
	{
		if (selectedEdit == 0 && newValue >= 2 && newValue <= 5 || selectedEdit == 1
				&& newValue >= 1 && newValue <= 5 || newValue >= 0.4f && newValue <= 5)
		{
			settingValues[selectedEdit] = newValue;
			clampValues(selectedEdit);
			return true;
		}

		return false;
	}

	/**
	 * Brings row 0 into 2..5, row 1 into 1..5 and gear rows into 0.4..5, and keeps gear rows
	 * non-increasing: a gear row lower than the next is raised to match, and from lastPressed on,
	 * a following row higher than its predecessor is lowered. Example, lastPressed 3, gears 3.0,
	 * 2.0, 1.5: row 3 set to 3.5 gives 3.5, 3.5, 1.5; row 3 set to 1.0 gives 3.0, 1.0, 1.0.
	 */
	private void clampValues(int lastPressed)
	{
		boolean raised = false;

		// time setting
		if (settingValues[0] < 2)
			settingValues[0] = 2;
		if (settingValues[0] > 5)
			settingValues[0] = 5;

		// final drive
		if (settingValues[1] < 1)
			settingValues[1] = 1;
		if (settingValues[1] > 5)
			settingValues[1] = 5;

		// gears
		for (int i = 2; i < settingValues.length; i++)
		{
			// global clamp
			float newValue = settingValues[i];
			if (newValue < 0.4f)
			{
				newValue = 0.4f;
			}
			if (newValue > 5)
			{
				newValue = 5;
			}

			settingValues[i] = newValue;

			// gears up
			if (i >= 3 && settingValues[i - 1] < settingValues[i])
			{
				settingValues[i - 1] = settingValues[i];

				raised = true;
			}

			// gears down
			if (i < settingValues.length - 1 && i >= lastPressed && settingValues[i + 1] > settingValues[i])
			{
				settingValues[i + 1] = settingValues[i];
			}

			// After a raise the whole pass runs again, so the raised row is checked against the
			// rows before it.
			if (raised)
			{
				clampValues(lastPressed);
			}
		}
	}

	/**
	 * Copies the rows into the shared setup: row 0 in seconds becomes bonus in milliseconds (3.25
	 * becomes 3250), row 1 becomes rating, and only the car's gear rows go into a fresh values
	 * array.
	 */
	static void storeSetup(TuningScreen screen)
	{
		sharedSetup.bonus = Math.round(screen.settingValues[0] * 1000.0f);
		sharedSetup.rating = screen.settingValues[1];
		sharedSetup.values = new float[screen.carModel.getGearRatios().length];
		for (int i = 2; i < screen.carModel.getGearRatios().length + 2; i++)
		{
			sharedSetup.values[i - 2] = screen.settingValues[i];
		}
	}

	/**
	 * Must run before any draw or input handler, which all use the fields set here: picks the
	 * shared setup, loads the car model with its upgrades, gathers preset slots, fills
	 * settingValues, then creates textures, sprites, the header panel and buttons.
	 */
	@Override
	public final void load(Renderer renderer, Context context, GameContext ui) throws IOException
	{
		engine = ui;
		font = ui.getTypeface();

		OwnedCar currentSettings = ui.getSelectedCar().copy();
			// Keeping the old shared setup when the slot matches preserves edits from an earlier
			// visit.
			if (sharedSetup == null)
			{
				sharedSetup = currentSettings;
			}
			else if (currentSettings.slot != sharedSetup.slot)
			{
				sharedSetup = currentSettings;
			}

		System.out.println("cs idx " + sharedSetup.slot);
		carModel = ui.loadOwnedCar(renderer, sharedSetup.slot);
		carModel.setUpgrades(sharedSetup.toIntArray());
		System.out.println("sc " + carModel.getCarTitle());

		packages = new CarSpec[slotCount];

		// Slot 0 is a copy of the shared setup carrying the catalog's time, final drive and gear
		// ratios.
		Car defaultTune = sharedSetup.initFromCatalog(ui);
		if (defaultTune != null)
		{
			packages[0] = sharedSetup.copy();
			packages[0].bonus = defaultTune.getNitroDuration();
			packages[0].rating = defaultTune.getGearRatio();

			packages[0].values = new float[defaultTune.getGearRatios().length];
			for (int i = 0; i < defaultTune.getGearRatios().length; i++)
			{
				packages[0].values[i] = defaultTune.getGearRatios()[i];
			}
		}

		// Saved presets for this slot fill the index given by their type, which must be below
		// slotCount; a later preset with the same type replaces an earlier one.
		for (Object entry : ui.getPresets())
		{
			CarSpec element = (CarSpec)entry;
			if (element.slot == sharedSetup.slot)
			{
				packages[element.type] = element;
			}
		}

		// Without stored gear values, rows come from the car model, its duration divided by 1000
		// to give seconds.
		if (sharedSetup.values == null)
		{
			settingValues[0] = (float)carModel.getNitroDuration() / 1000.0f;
			settingValues[1] = carModel.getGearRatio();
			for (int i = 2; i < carModel.getGearRatios().length + 2; i++)
			{
				settingValues[i] = carModel.getGearRatios()[i - 2];
			}
		}
		else
		{
			settingValues[0] = (float)sharedSetup.bonus / 1000.0f;
			settingValues[1] = sharedSetup.rating;
			for (int i = 2; i < sharedSetup.values.length + 2; i++)
			{
				settingValues[i] = sharedSetup.values[i - 2];
			}
		}

		// Row 0 is disabled for cars without brakes, so selection starts on row 1.
		if (selectedSetting == 0 && !carModel.hasBrakes())
		{
			selectedSetting = 1;
		}

		renderer.setLoadingImage("graphics/loading.jpg");
		renderer.setBackground(Color.GRAY);

		renderer.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);
		renderer.createSprite("menu_bg", "menu_bg", 0, 0).setLayer(2);

		renderer.createTextureConfig("divider", "graphics/divider.png", Bitmap.Config.RGB_565);
		Shape div = renderer.createSprite("divider", "divider", 510, 126);
		div.setLayer(10);
		
		renderer.loadTextureByName("arrow", "graphics/menu/arrow.png");
		renderer.createSprite("arrow", "arrow", 275, 385).setCentered(1);
		renderer.getSprite("arrow").setGrid(2, 1);
		renderer.getSprite("arrow").setLayer(14);

		renderer.loadTextureByName("slider", "graphics/menu/distance_switch_on.png");
		renderer.loadTextureByName("slider_hl", "graphics/menu/distance_switch_sel.png");
		renderer.loadTextureByName("scrollbar", "graphics/menu/scrollbar.png");
		renderer.loadTextureByName("tuning_edit", "graphics/menu/tuning_edit.png");

		renderer.createTextureConfig("frame", "graphics/garage/frame.png", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("frameHL", "graphics/garage/frame_hl.png", Bitmap.Config.ARGB_8888);

		// Three sprites per row, all with the list area's clip; drawSettings positions them each
		// frame.
		for (int i = 0; i < settingNames.length; i++)
		{
			Shape slider = renderer.createSprite("slider" + i, "slider", sliderInset - 15, 0, 13);
			slider.setScale(0.7f);
			slider.setClip(40, 126, 800, 281);

			renderer.createSprite("scrollbar" + i, "scrollbar", sliderInset - 15, 0, 9).setClip(40, 126, 800, 281);

			Shape edit = renderer.createSprite("tuning_edit" + i, "tuning_edit", sliderInset - 15, 0, 13);
			edit.setScale(0.85f);
			edit.setClip(40, 126, 800, 281);
		}
		maxScroll = 63 * (settingNames.length - 4);
		createFrames(renderer);

		panel = new HeaderPanel(renderer, ui, 735f, 735f, 15f, 15f);
		panel.activate();
		
		createButtons(renderer);
		
	}

	/**
	 * Builds two rows of three buttons at the same spots (x 300, 495, 690, y 417): presets and two
	 * test runs on top, save, load and cancel below. The bottom row starts hidden; closePresets
	 * enables the top row and disables the bottom.
	 */
	private void createButtons(Renderer renderer)
	{
		ResumeListener resume = new ResumeListener(this);
		MenuButton presets = new MenuButton(GameView.getStringResource(R.string.TXT_PRESETS), renderer, engine, resume);
		presets.setPosition(300f, 417f);
		topButtons.add(presets);

		StartRaceListener2 test1_4 = new StartRaceListener2(this);
		MenuButton testButton14 = new MenuButton(GameView.getStringResource(R.string.TXT_TEST) + " 1/4", renderer, engine, test1_4);
		testButton14.setPosition(495f, 417f);
		topButtons.add(testButton14);
		
		StartTimeTrialListener test1_2 = new StartTimeTrialListener(this);
		MenuButton testButton12 = new MenuButton(GameView.getStringResource(R.string.TXT_TEST) + " 1/2", renderer, engine, test1_2);
		testButton12.setPosition(690f, 417f);
		topButtons.add(testButton12);

		SaveSettingsListener save = new SaveSettingsListener(this);
		MenuButton saveButton = new MenuButton(GameView.getStringResource(R.string.TXT_SAVE_LABEL), renderer, engine, save);
		saveButton.setPosition(300f, 417f);
		bottomButtons.add(saveButton);
		
		LoadSettingsListener load = new LoadSettingsListener(this);
		MenuButton loadButton = new MenuButton(GameView.getStringResource(R.string.TXT_LOAD_LABEL), renderer, engine, load);
		loadButton.setPosition(495f, 417f);
		bottomButtons.add(loadButton);
		
		ForwardToScreenListener cancel = new ForwardToScreenListener(this);
		MenuButton cancelButton = new MenuButton(GameView.getStringResource(R.string.TXT_CANCEL_1), renderer, engine, cancel);
		cancelButton.setPosition(690f, 417f);
		bottomButtons.add(cancelButton);
		
		for (Object button : bottomButtons)
		{
			((MenuButton)button).hide();
		}
	}

	/**
	 * Places row i at y = scrollOffset + i*63 + 160; rows with y from 80 to 410 get their sprites
	 * placed, others go through hideRow. Example at scroll 0: rows 0 to 3 sit at 160, 223, 286,
	 * 349 and row 4 at 412 is hidden. Disabled rows, beyond the car's gears or row 0 without
	 * brakes, show a grey name and no value.
	 */
	private void drawSettings(Renderer renderer)
	{
		TextLabel label = new TextLabel("", 0, 0);
		int y;
		int insetY;
		float percent;

		for (int i = 0; i < settingNames.length; i++)
		{
			y = (int)scrollOffset + i*63 + rowOffset;
			boolean disabled = i >= carModel.getGearRatios().length + 2 || (i == 0 && !carModel.hasBrakes());
			if (y >= rowOffset - 80 && y <= 410)
			{
				insetY = y + 10;
				percent = (settingValues[i]/5);
				Shape slider = renderer.getSprite("slider" + i);
				// The slider moves 72 pixels per unit along a 360 pixel track from x 55; value 2.5
				// puts it at 235.
				slider.setPosition(sliderInset + 15 + percent * 360, insetY -2);
				slider.setClip(40, 126, 800, 281);
				slider.setVisible(!disabled);
				if (i == selectedSetting)
				{
					slider.setTexture(renderer.findTexture("slider_hl"));
				}
				else
				{
					slider.setTexture(renderer.findTexture("slider"));
				}
				sliderSize = slider.getWidth();

				Shape scrollbar = renderer.getSprite("scrollbar" + i);
				scrollbar.setPosition(sliderInset + 15, insetY);
				scrollbar.setClip(40, 126, 800, 281);
				scrollbar.setVisible(true);

				scrollbarY = scrollbar.getX();

				Shape editbox = renderer.getSprite("tuning_edit" + i);
				editbox.setPosition(459, insetY - 4);
				editbox.setClip(40, 126, 800, 281);
				editbox.setVisible(!disabled);
			}
			else
			{
				hideRow(renderer, i);
			}

			label = new TextLabel(settingNames[i], sliderInset + 20, y);
			label.setFont(24, disabled ? Color.GRAY : Color.WHITE, Paint.Align.LEFT, font);
			renderer.drawText(label);
			label.setClip(40, 126, 800, 281);

			if (disabled)
			{
				continue;
			}

			if (i == 0)
			{
				// Row 0 also shows 300 divided by its value as a percentage: 3.00 s reads 100% and
				// 2.00 s reads 150%.
				label = new TextLabel(String.format("%.2f s @ %.0f", settingValues[i], 300f / settingValues[i]) + "%", 510, y);
				label.setFont(24, disabled ? Color.GRAY : Color.rgb(238, 218, 171), Paint.Align.RIGHT, font);
				renderer.drawText(label);
				label.setClip(40, 126, 800, 281);
			}
			else
			{
				label = new TextLabel(String.format("%.3f", settingValues[i]), 510, y);
				label.setFont(24, disabled ? Color.GRAY : Color.rgb(238, 218, 171), Paint.Align.RIGHT, font);
				renderer.drawText(label);
				label.setClip(40, 126, 800, 281);
			}
		}
	}

	private void drawDescription(Renderer renderer)
	{
		TextLabel label = new TextLabel("", 0, 0);
		label.setFont(24, Color.WHITE, Paint.Align.LEFT, font);

		ArrayList newText = renderer.splitText(infoShortText, label.getPaint(), 220, 0, ' ');

		for (int i = 0; i < newText.size(); i++)
		{
			label = new TextLabel((String)newText.get(i), 555, i * 28 + 160);
			label.setFont(24, Color.WHITE, Paint.Align.LEFT, font);

			renderer.drawText(label);
		}

	}

	/**
	 * Passes one row's three sprite names to unloadTexture; draw calls it for every row and
	 * drawSettings for rows outside the band.
	 */
	private static void hideRow(Renderer renderer, int index)
	{
		renderer.unloadTexture("slider" + index);
		renderer.unloadTexture("scrollbar" + index);
		renderer.unloadTexture("tuning_edit" + index);
	}

	@Override
	public final void dispose()
	{
	}

	/**
	 * Back first closes the preset grid. Otherwise, with a car selected, a car not in use must buy
	 * a tuning package for price * rateStep / 10 RP, getting a buy button when cash is not
	 * negative and RP covers it, else an add-RP button, plus discard; a car in use gets apply or
	 * dismiss. Returning true means back never leaves the screen directly.
	 */
	@Override
	public final boolean onBackPressed(Renderer renderer)
	{
		// show alert
		if (presetsOpen)
		{
			closePresets(renderer);
			return true;
		}

		OwnedCar backBuffer = engine.getSelectedCar();
		if (backBuffer != null)
		{
			if (!backBuffer.inUse)
			{
				int price = (int)(carModel.getPrice() * UpgradeTable.rateStep / 10f);

				boolean noCurrency;
				String text;
				if (engine.getCash() >= 0 && engine.getRp() >= price)
				{
					noCurrency = false;
					text = String.format(GameView.getStringResource(R.string.TXT_TUNING_PACKAGE_COST), price);
				}
				else
				{
					noCurrency = true;
					text = String.format(GameView.getStringResource(R.string.TXT_NOT_RP), GameView.getStringResource(R.string.TXT_TUNING_PACKAGE));
				}

				Dialog2 msg = new Dialog2(renderer, engine, noCurrency ? GameView.getStringResource(R.string.TXT_NOT_MONEY) : GameView.getStringResource(R.string.TXT_CONFIRMATION), text, 1);
				
				if (noCurrency)
				{
					ShowCarSelectAction showS = new ShowCarSelectAction(this);
					MenuButton addCurrency = new MenuButton(GameView.getStringResource(R.string.TXT_ADD_RP), renderer, engine, showS, true);
					msg.addButton(addCurrency);
				}
				else
				{
					SaveAndExitAction saveAndLeave = new SaveAndExitAction(this, price);
					MenuButton yesButton = new MenuButton(GameView.getStringResource(R.string.TXT_BUY), renderer, engine, saveAndLeave, true);
					msg.addButton(yesButton);
				}

				ClosePresetListener closeListener = new ClosePresetListener(this);
				MenuButton noButton = new MenuButton(GameView.getStringResource(R.string.TXT_DISCARD), renderer, engine, closeListener, true);
				msg.addButton(noButton);

				renderer.setDialog(msg);
			}
			else
			{
				String title = GameView.getStringResource(R.string.TXT_APPLY_SETTINGS);
				String msg = GameView.getStringResource(R.string.TXT_APPLY_SETTINGS_MSG);

				Dialog2 confirmDialog = new Dialog2(renderer, engine, title, msg, 1);
				MenuButton yesButton = new MenuButton(GameView.getStringResource(R.string.TXT_APPLY), renderer, engine, new SavePresetAndExitListener(this), true);
				confirmDialog.addButton(yesButton);

				MenuButton noButton = new MenuButton(GameView.getStringResource(R.string.TXT_DISMISS), renderer, engine, new DiscardPresetListener(this), true);
				confirmDialog.addButton(noButton);

				renderer.setDialog(confirmDialog);
			}
		}

		return true;
	}

	/**
	 * Returns to the settings list: re-clamps the scroll, hides the six frames and swaps which
	 * button row is enabled.
	 */
	final void closePresets(Renderer renderer)
	{
		presetsOpen = false;
		renderer.showSprite("arrow");
		if (scrollOffset < -maxScroll)
		{
			scrollOffset = -maxScroll;
			renderer.unloadTexture("arrow");
		}

		for (int i = 0; i < slotCount; i++)
		{
			Shape frame = renderer.getSprite("frame" + i);
			frame.setVisible(false);
		}

		for (Object button : topButtons)
		{
			((MenuButton)button).enable();
		}
		for (Object button : bottomButtons)
		{
			((MenuButton)button).disable();
		}
	}

	/**
	 * Creates the six frames hidden, on the same 153 by 74 grid that draw uses.
	 */
	private static void createFrames(Renderer renderer)
	{
		// frames
		for (int i = 0; i < slotCount; i++)
		{
			int x = i%3;
			int y = i/3;

			Shape frame = renderer.createSprite("frame" + i, "frame", (float)(x*153 + 47), (float)(y*74 + 170));
			frame.setScale(0.65f);

			frame.setLayer(14);
			frame.setVisible(false);
		}
	}

	/**
	 * The centre key toggles the preset grid; X and Y simulate a release 5 pixels inside the
	 * sprites test_1_4 and test_1_2, handled by onTouchUp like a tap.
	 */
	@Override
	public final void onKeyDown(Renderer renderer, int keyCode)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (!presetsOpen)
				{
					presetsOpen = true;
				}
				else
				{
					closePresets(renderer);
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_X:
				onTouchUp(renderer, renderer.getSprite("test_1_4").getX() + 5, renderer.getSprite("test_1_4").getY() + 5);
				break;
			case KeyEvent.KEYCODE_BUTTON_Y:
				onTouchUp(renderer, renderer.getSprite("test_1_2").getX() + 5, renderer.getSprite("test_1_2").getY() + 5);
				break;
		}
	}

	/**
	 * Up and down move the selection and scroll 60 pixels with the touch clamps; up skips row 0
	 * without brakes and down stops at the last gear row. Left and right step the selected value
	 * by 0.02 and clamp.
	 */
	@Override
	public final void onKeyUp(Renderer renderer, int keyCode)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_UP:
				selectedSetting--;

				if (selectedSetting < 0 || selectedSetting == 0 && !carModel.hasBrakes())
				{
					selectedSetting++;
				}

				scrollOffset += 60;
				renderer.showSprite("arrow");
				if (scrollOffset > 0)
				{
					scrollOffset = 0;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				selectedSetting++;

				if (selectedSetting >= carModel.getGearRatios().length + 2)
				{
					selectedSetting--;
				}

				scrollOffset -= 60;
				renderer.showSprite("arrow");
				if (scrollOffset < -maxScroll)
				{
					scrollOffset = -maxScroll;

					renderer.unloadTexture("arrow");
				}
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				settingValues[selectedSetting] -= .02f;
				clampValues(selectedSetting);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				settingValues[selectedSetting] += .02f;
				clampValues(selectedSetting);
				break;
		}
	}
}
