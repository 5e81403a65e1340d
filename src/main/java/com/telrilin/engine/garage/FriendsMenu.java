/*
 * Runs the friends screen: a scrollable left list whose row 0 is the player and whose later rows
 * are friends, and a right grid with ten levels and two times each for the selected row. load
 * restores the saved selection, builds the sprites and four action buttons, and calls loadFriends,
 * which rebuilds names, list sprites and times from GameView's friend list. draw lays out the text
 * and moves the sprites each frame, using the scroll offsets that onDrag updates. onTouchUp treats
 * a gesture as a tap only when onDrag did not mark it as a drag, and key events reuse that tap
 * path.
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
import com.telrilin.engine.PreferenceStore;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.SaveData;
import com.telrilin.engine.achievements.StoredEntry;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.engine.modeselection.ModeSelectionScreen;

import java.util.ArrayList;
import java.util.Iterator;

public final class FriendsMenu implements MenuScreen {
	/**
	 * Row in the list: 0 is the player, and any higher value is friend selectedIndex - 1 in
	 * GameView.getFriends(); the action classes rely on this offset.
	 */
	int selectedIndex = 0;
	/**
	 * Set by the first onDrag of a gesture and cleared by onTouchUp.
	 */
	boolean touchHandled = false;

	GameContext engine;
	/**
	 * Two-entry placeholder until loadFriends replaces it with one entry for the player plus one
	 * per friend.
	 */
	String[] friendNames = {"", ""};

	/**
	 * Indexed [row][level][mode] and scaled down by 1000; mode 0 comes from
	 * StoredEntry.keyFor(level, true), mode 1 from keyFor(level, false), and -1 marks a missing
	 * time.
	 */
	float[][][] friendTimes = new float[friendNames.length][10][2];
	/**
	 * Player's own best times in the same [level][mode] layout, copied into friendTimes[0] by
	 * loadFriends.
	 */
	float[][] playerTimes = new float[10][2];

	float touchY;
	// pending from the start, so the screen's first touch is a tap, not a drag from y 0
	boolean touchPending = true, dragging;
	/**
	 * Each scroll offset stays between minus its limit and 0 and is added to the y of every row in
	 * draw.
	 */
	float listScroll, listScrollLimit;
	float rightScroll, rightScrollLimit;
	/**
	 * 10 while a touch has not yet moved far enough to count as a drag, and 0 once dragging, so
	 * every later move scrolls.
	 */
	float dragThreshold = 0;

	Typeface typeface;

	private HeaderPanel buttonPanel;
	private ArrayList buttons = new ArrayList();

	int sideWidth = 155, sideHeight = 185,
		gridWidth= 520;

	// synchronized with loadFriends, which friend lookups run on their own threads
	@Override
	public final synchronized void draw(Renderer renderer, long tickCount) {
		renderer.clearTexts();
		TextLabel titleLabel;

		titleLabel = new TextLabel(GameView.getStringResource(R.string.TXT_FRIENDS), 55, 115);
		titleLabel.setFont(28, -1, Paint.Align.LEFT, typeface);
		renderer.drawText(titleLabel);

		for (int friendIndex = 0; friendIndex < friendNames.length; friendIndex++) {
			// Rows are 50 px apart starting at y 157; with listScroll at -100, row 3 sits at 157 +
			// 150 - 100 = 207.
			int rowY = (friendIndex * 50 + 157 + (int)listScroll);
			titleLabel = new TextLabel(friendNames[friendIndex], 100, rowY + 6);
			titleLabel.setFont(28, -1, Paint.Align.LEFT, typeface);
			titleLabel.setClip(0, 126, 300, 281);
			renderer.drawText(titleLabel);

			// Sprites are created in loadFriends and moved here each frame so they follow
			// listScroll; the null checks skip rows that have no sprite.
			if (renderer.getSprite("listitem" + friendIndex) != null)
				renderer.getSprite("listitem" + friendIndex).setPosition(45, 
						listScroll + friendIndex * 50 + 150.0F - 18.0F);
			if (renderer.getSprite("friend" + friendIndex) != null)
				renderer.getSprite("friend" + friendIndex).setPosition(50, 
						listScroll + friendIndex * 50 + 160.0F - 18.0F);

		}

		// baseY shifts the level grid by rightScroll, and each level row sits 32 px below the one
		// before.
		int baseY = (int)rightScroll + 152;
		for (int level = 0; level < friendTimes[0].length; level++) {
			int leftX = 342;

			titleLabel = new TextLabel(GameView.getStringResource(R.string.TXT_LEVEL_SMALL) + " " + (level + 1), leftX, level * 32 + baseY);
			titleLabel.setFont(26, -1, Paint.Align.LEFT, typeface);
			titleLabel.setClip(0, 126, 800, 281);
			renderer.drawText(titleLabel);

			leftX = 500;
			for (int mode = 0; mode < 2; mode++) {
				int color = 0xFFEEDAAB;

				// Colouring happens only for a friend row where both times are present; a lower
				// player time turns the friend's time green and a higher one red, so player 12.5
				// against friend 13.0 gives green.
				if (selectedIndex != 0 && friendTimes[selectedIndex][level][mode] > 0 &&
						playerTimes[level][mode] > 0) {
					if (playerTimes[level][mode] < friendTimes[selectedIndex][level][mode])
						color = Color.GREEN;
					else if (playerTimes[level][mode] > friendTimes[selectedIndex][level][mode])
						color = Color.RED;
				}

				// Times are right-aligned at x 580 for mode 0 and 750 for mode 1, and a value of
				// -1 or 0 shows as a dash; the mode labels below end at 500 and 670, just left of
				// them.
				titleLabel = new TextLabel(friendTimes[selectedIndex][level][mode] > 0 ?
						String.format("%.3f", friendTimes[selectedIndex][level][mode]) : "-", (mode + 1) * 170 + 410, level * 32 + baseY);
				titleLabel.setFont(26, color, Paint.Align.RIGHT, this.typeface);
				titleLabel.setClip(0, 126, 800, 281);
				renderer.drawText(titleLabel);
			}

			titleLabel = new TextLabel(GameView.getStringResource(R.string.TXT_1_4_MI_LABEL), leftX, level * 32 + baseY);
			titleLabel.setFont(26, -1, Paint.Align.RIGHT, this.typeface);
			titleLabel.setClip(0, 126, 800, 281);
			renderer.drawText(titleLabel);

			titleLabel = new TextLabel(GameView.getStringResource(R.string.TXT_1_2_MI_LABEL), leftX + 170, level * 32 + baseY);
			titleLabel.setFont(26, -1, Paint.Align.RIGHT, this.typeface);
			titleLabel.setClip(0, 126, 800, 281);
			renderer.drawText(titleLabel);
		}

		// The header switches between the player's own records and the selected friend's records.
		if (selectedIndex == 0)
			titleLabel = new TextLabel(GameView.getStringResource(R.string.TXT_YOUR_BEST_RACES), 341, 115);
		else
			titleLabel = new TextLabel(GameView.getStringResource(R.string.TXT_FRIENDS_RACES), 341, 115);

		titleLabel.setFont(28, -1, Paint.Align.LEFT, this.typeface);
		renderer.drawText(titleLabel);
		titleLabel.measureWidth();


		// The header panel and the buttons are advanced with the tick count and added to the
		// renderer again every frame.
		buttonPanel.update(renderer, tickCount);
		buttonPanel.addToLayer(renderer);

		for (Iterator it = buttons.iterator(); it.hasNext();) {
			MenuButton button = (MenuButton)it.next();
			button.update(tickCount);
			button.attachLabel(renderer);
		}
	}

	@Override
	public final void onDrag(final Renderer renderer, float x, float y) {
		for (Iterator it = buttons.iterator(); it.hasNext();) {
			// A move that presses a button ends handling here, so it neither scrolls nor reaches
			// the header panel.
			if (((MenuButton)it.next()).tryPress(x, y))
				return;
		}

		// Only moves inside the band between y 126 and 407 start or continue a scroll.
		if (y > 126 && y < 407) {
			// The first move of a gesture only records the start point and arms the 10 px
			// threshold.
			if (touchPending) {
				touchY = y;
				touchPending = false;
				dragging = false;
				dragThreshold = 10;
			} else if (Math.abs(y-touchY) > dragThreshold) {
				if (dragThreshold > 0) touchY = y;
				dragThreshold = 0;
				dragging = true;

				// Right of the divider at x 300 the times grid scrolls, at most 45 px upward.
				if (x > 300) {
					rightScrollLimit = 45;
					rightScroll += y - touchY;
					touchY = y;

					if (rightScroll < -rightScrollLimit)
						rightScroll = -rightScrollLimit;
					else if (rightScroll > 0)
						rightScroll = 0;
				} else {
					// Five rows fit in the list; with 8 names the limit is (8 - 5) * 50 = 150, so
					// listScroll stays within -150..0, and with five or fewer names it stays at 0.
					listScrollLimit = Math.max(0, (friendNames.length - 5) * 50);
					listScroll += y - touchY;
					touchY = y;

					if (listScroll < -listScrollLimit)
						listScroll = -listScrollLimit;
					else if (listScroll > 0)
						listScroll = 0;
				}
			}
		}

		// The header panel gets every move that a button did not take.
		buttonPanel.onPress(renderer, x, y);

		if (!touchHandled) {
			touchHandled = true;
			if (dragging) {
			}
		}
	}

	@Override
	public final void onTouchUp(final Renderer renderer, float x, float y) {
		// These are reset first so the next gesture starts fresh even when a button release
		// returns early below.
		touchHandled = false;
		touchPending = true;

		// A drag ends without selecting anything; only a tap reaches the buttons, the list rows
		// and the header panel.
		if (!dragging) {
			for (Iterator it = buttons.iterator(); it.hasNext();) {
				if (((MenuButton)it.next()).tryRelease(renderer, x, y))
					return;
			}

			// A row is picked only inside the visible list band left of the divider; the old row's
			// sprite gets the plain texture and the new row's sprite the highlighted one.
			for (int index = 0; index < friendNames.length; index++) {
				if (y > 126 && y < 402 && x < 300 &&
						renderer.isInside("listitem" + index, x, y, 10)) {
					renderer.getSprite("listitem" + selectedIndex).
						setTexture(renderer.findTexture("listitem"));
					selectedIndex = index;
					renderer.getSprite("listitem" + selectedIndex).
						setTexture(renderer.findTexture("listitem_hl"));

					// The choice is stored so that load can restore it the next time the screen
					// opens.
					PreferenceStore.putInt(engine.getContext(), "friendSelectedIdx", selectedIndex);

					break;
				}
			}

			buttonPanel.onTap(renderer, x, y);
		} else
			dragging = false;
	}

	@Override
	public final void load(Renderer renderer, Context context,
			GameContext engine) {
		// engine must be set first, since loadFriends and the buttons read it.
		this.engine = engine;

		// getIntOrMinusOne gives -1 when nothing is stored, which maps to the player row;
		// loadFriends later clamps values above the friend count.
		selectedIndex = PreferenceStore.getIntOrMinusOne(context, "friendSelectedIdx");
		if (selectedIndex < 0) selectedIndex = 0;

		// Render the standard background
		renderer.setLoadingImage("graphics/loading.jpg");
		renderer.setBackground(Color.GRAY);
		renderer.createTextureConfig(
				"menu_bg", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);
		renderer.createSprite("menu_bg", "menu_bg", 0, 0).setLayer(2);
		this.typeface = engine.getTypeface();

		renderer.loadTextureByName("listitem", "graphics/menu/listitem.png");
		renderer.loadTextureByName("listitem_hl", "graphics/menu/listitem_sel.png");

		renderer.createTextureConfig("divider", "graphics/divider.png", Bitmap.Config.RGB_565);
		renderer.loadTextureByName("trophy_frame", "graphics/menu/trophy_frame.png");
		renderer.createTextureConfig("friends", "graphics/menu/friends.png", Bitmap.Config.ARGB_8888);

		renderer.createSprite("divider", "divider", 300, 126).setLayer(3 * 3);
		// Builds the list and the time data before the buttons; selectedIndex may be clamped here.
		loadFriends(renderer, selectedIndex);

		this.buttonPanel = new HeaderPanel(renderer, this.engine, 735, 735, 15, 15);
		this.buttonPanel.updateValues(this.engine.getCash(), this.engine.getRp());
		this.buttonPanel.activate();

		MenuButton b;
		// Each button wraps an action that holds this menu and reads selectedIndex only when it
		// runs.
		b = new MenuButton(GameView.getStringResource(R.string.TXT_REFRESH), renderer, engine, new RefreshAction(this));
		b.setPosition(105, 417);
		buttons.add(b);
		b = new MenuButton(GameView.getStringResource(R.string.TXT_REMOVE), renderer, engine, new RemoveAction(this));
		b.setPosition(300, 417);
		buttons.add(b);
		b = new MenuButton(GameView.getStringResource(R.string.TXT_ADD), renderer, engine, new AddAction(this));
		b.setPosition(495, 417);
		buttons.add(b);
		b = new MenuButton(GameView.getStringResource(R.string.TXT_RACE), renderer, engine, new RaceAction(this));
		b.setPosition(690, 417);
		buttons.add(b);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final boolean onBackPressed(Renderer renderer) {
		// Back always returns to mode selection and reports the key as consumed.
		engine.switchScreen(new ModeSelectionScreen(), false);
		return true;
	}

	/**
	 * Rebuilds all list data from GameView's friend list under the same lock as draw, so draw does
	 * not run while names and times are being replaced. The given selection is clamped to the last
	 * friend row.
	 */
	public final synchronized void loadFriends(Renderer renderer, int selected) {
		selectedIndex = selected;
		try {
			// A failed load is only printed, and the list is then built from whatever getFriends
			// returns.
			GameView.loadFriends();
		} catch (Exception e) {
			e.printStackTrace();
		}

		ArrayList friendsList = GameView.getFriends();
		// One slot more than the friend count, because slot 0 holds the player's name.
		friendNames = new String[friendsList.size() + 1];
		if (selectedIndex > friendsList.size()) selectedIndex = friendsList.size();
		friendTimes = new float[friendNames.length][10][2];
		friendNames[0] = engine.getPlayerName();

		for (int friendIndex = 0; friendIndex < friendsList.size(); friendIndex++) {
			friendNames[friendIndex + 1] = ((SaveData)friendsList.get(friendIndex)).getTitle();
		}

		// Removes the listitem and friend sprites for indices 0 through friendNames.length before
		// recreating them for the new count.
		for (int index = 0; index < friendNames.length + 1; index++) {
			renderer.removeSprite("listitem" + index);
			renderer.removeSprite("friend" + index);
		}

		// Each row gets a list background, highlighted for the selected row, and a friend icon at
		// 0.7 scale, both clipped with the same rectangle as the name text.
		for (int index = 0; index < friendNames.length; index++) {

			renderer.createSprite(
					"listitem" + index,
					selectedIndex == index ? "listitem_hl" : "listitem",
					45, 150 + index * 50 - 18).setClip(0, 126, 300, 281);
			Shape tmp = renderer.createSprite(
					"friend" + index, "friends", 50,
					160 + index * 50 - 18);
			tmp.setClip(0, 126, 300, 281);
			tmp.setScale(0.70F);
			tmp.setLayer(3 * 3);

		}

		// Friend rows start at 1 and read friendsList at friendIndex - 1; stored values are
		// divided by 1000, so 12345 becomes 12.345, and an absent entry becomes -1.
		for (int friendIndex = 1; friendIndex < friendNames.length; friendIndex++) {
			for (int level = 0; level < friendTimes[friendIndex].length; level++) {
				int key = StoredEntry.keyFor(level, true);
				StoredEntry stored = (StoredEntry)(((SaveData)friendsList.get(friendIndex - 1)).getEntries().get(key));
				if (stored == null) friendTimes[friendIndex][level][0] = -1; 
				else
					friendTimes[friendIndex][level][0] = stored.value / 1000F;

				key = StoredEntry.keyFor(level, false);
				stored = (StoredEntry)(((SaveData)friendsList.get(friendIndex - 1)).getEntries().get(key));
				if (stored == null) friendTimes[friendIndex][level][1] = -1; 
				else
					friendTimes[friendIndex][level][1] = stored.value / 1000F;
			}
		}

		// The player's best times come from the engine rather than from GameView.
		for (int index = 0; index < playerTimes.length; index++) {
			playerTimes[index][0] = engine.getBestTime(index, true);
			// A -1 from getBestTime is kept as -1 rather than scaled to -0.001, so "no time" checks
			// still work.
			if (playerTimes[index][0] != -1) playerTimes[index][0] /= 1000.0F;
			playerTimes[index][1] = engine.getBestTime(index, false);
			if (playerTimes[index][1] != -1) playerTimes[index][1] /= 1000.0F;
		}

		// Row 0 of friendTimes mirrors the player's times so that draw can index any row the same
		// way.
		for (int index = 0; index < friendTimes[0].length; index++) {
			friendTimes[0][index][0] = playerTimes[index][0];
			friendTimes[0][index][1] = playerTimes[index][1];
		}
	}

	@Override
	public final void onKeyDown(Renderer renderer, int keyCode) {
		// Controller keys simulate a tap 5 px inside the named sprite's top-left corner and go
		// through onTouchUp, so a button there fires as if it had been touched.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onTouchUp(renderer, renderer.getSprite("refresh").getX() + 5,
					renderer.getSprite("refresh").getY() + 5);
			break;

		case KeyEvent.KEYCODE_BUTTON_Y:
			onTouchUp(renderer, renderer.getSprite("remove").getX() + 5,
					renderer.getSprite("remove").getY() + 5);
			break;

		case KeyEvent.KEYCODE_BUTTON_X:
			onTouchUp(renderer, renderer.getSprite("add").getX() + 5,
					renderer.getSprite("add").getY() + 5);
			break;

		case KeyEvent.KEYCODE_BUTTON_START:
			onTouchUp(renderer, renderer.getSprite("race").getX() + 5,
					renderer.getSprite("race").getY() + 5);
			break;
		}
	}

	@Override
	public final void onKeyUp(Renderer renderer, int keyCode) {
		switch (keyCode) {
		// Moves the highlight up one row, takes it off the row just left, and stores the new
		// selection; on row 0 nothing happens.
		case KeyEvent.KEYCODE_DPAD_UP:
			if (selectedIndex > 0) {
				selectedIndex--;
				renderer.getSprite("listitem" + (selectedIndex + 1)).
					setTexture(renderer.findTexture("listitem"));
				renderer.getSprite("listitem" + selectedIndex).
					setTexture(renderer.findTexture("listitem_hl"));

				PreferenceStore.putInt(engine.getContext(), "friendSelectedIdx", selectedIndex);
			}
			break;

		// Moves the highlight down in the same way, stopping at the last row, friendNames.length -
		// 1.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (selectedIndex < friendNames.length - 1) {
				selectedIndex++;
				renderer.getSprite("listitem" + (selectedIndex - 1)).
					setTexture(renderer.findTexture("listitem"));
				renderer.getSprite("listitem" + selectedIndex).
					setTexture(renderer.findTexture("listitem_hl"));

				PreferenceStore.putInt(engine.getContext(), "friendSelectedIdx", selectedIndex);
			}
			break;
		}
	}
}
