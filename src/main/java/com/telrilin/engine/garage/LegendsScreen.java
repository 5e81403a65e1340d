/*
 * Lists ranked racers parsed from tilde-separated text, each row showing a trophy icon, a name and
 * points, as a vertically scrollable list under a level heading. load parses trophyData into
 * racers, creates one sprite per racer named "trophy" plus its index, and sets maxScroll. draw
 * places rows from scrollOffset and shows only those near the visible band. onDrag and onTouchUp
 * share lastTouchY and firstTouch to turn finger movement into scrolling, and back opens the pro
 * league screen.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.RankedEntry;

import java.util.ArrayList;

public final class LegendsScreen implements MenuScreen {

	String trophyData = "";
	Typeface typeface;
	GameContext resources;

	/**
	 * list of trophies
	 */
	ArrayList racers = new ArrayList();

	/**
	 * Kept between -maxScroll and 0; more negative moves the rows upward.
	 */
	float scrollOffset = 0;
	int maxScroll = 0;
	int pendingOffset = 0;
	float lastTouchY = 0;
	boolean firstTouch = true;
	int listTop = 153, listBottom = 126 + 281; // 407;
	int contentLeft = 40;
	int level = 1;

	@Override
	public void draw(Renderer rend, long renderDiff) {
		rend.clearTexts();

		TextLabel header = new TextLabel(String.format(GameView.getStringResource(R.string.TXT_LEGENDARY_RACERS), racers.size()), 50, 115);

		header.setFont(36, Color.WHITE, Paint.Align.LEFT, typeface);
		rend.drawText(header);
		if (this.level < 10) {
			header = new TextLabel(
					String.format(GameView.getStringResource(R.string.TXT_LEVEL_BIG) + " %1$d ", level + 1), 550, 115);
		} else {
			header = new TextLabel(GameView.getStringResource(R.string.TXT_RANDOM_LEVEL), 550, 115);
		}
		header.setFont(36, Color.WHITE, Paint.Align.LEFT, typeface);
		rend.drawText(header);

		int wa = -1;
		for (final Object da : this.racers) {
			final RankedEntry ik = (RankedEntry) da;
			wa += 1;
			// Rows are 50 px apart: with scrollOffset -100, row 5 lands at -100 + 250 + 153 = 303.
			int indexPos = (int) scrollOffset + wa * 50 + listTop;
			if (indexPos >= this.listTop - 50 && indexPos <= this.listBottom + 50) { // draw only those item
				rend.getSprite("trophy" + wa).setPosition(this.contentLeft + 10, indexPos -22);
				rend.showSprite("trophy" + wa);
				header = new TextLabel(ik.name, this.contentLeft + 60, indexPos + 10);
				header.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
				rend.drawText(header);
				header.setClip(0, 126, 800, 281);
				header = new TextLabel("" + ik.points, this.contentLeft + 380, indexPos + 10);
				header.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
				rend.drawText(header);
				header.setClip(0, 126, 800, 281);
			} else {
				// Rows outside the band from 103 to 457 have their sprite texture unloaded instead
				// of being drawn.
				rend.unloadTexture("trophy" + wa);
			}
		}
		// An empty list shows a notice instead and hides the scroll arrow.
		if (this.racers.size() == 0) {
			header = new TextLabel(GameView.getStringResource(R.string.TXT_NO_PLAYERS_ON_LEVEL), this.contentLeft + 10, 170);
			header.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
			rend.drawText(header);
			rend.unloadTexture("arrow");
		}

	}

	@Override
	public void onKeyDown(Renderer renderer, int keycode) {

	}

	@Override
	public void onKeyUp(Renderer renderer, int keycode) {

	}

	@Override
	public void onDrag(Renderer rend, float x, float y) {
		// The first drag event of a gesture only records y, so the list does not jump by the gap
		// from the last gesture.
		if (this.firstTouch) {
			this.lastTouchY = y;
			this.firstTouch = false;
		} else {
			this.scrollOffset = this.scrollOffset + (y - this.lastTouchY);
			this.lastTouchY = y;
			rend.showSprite("arrow");
			// Clamps at the list's end, where the arrow is removed, and at the top at 0.
			if (this.scrollOffset < -this.maxScroll) {
				this.scrollOffset = -this.maxScroll;
				rend.unloadTexture("arrow");
			} else if (this.scrollOffset > 0.0f) {
				this.scrollOffset = 0.0f;
			}

		}

	}

	@Override
	public void onTouchUp(Renderer rend, float x, float y) {
		// Re-arms the first-drag step for the next gesture.
		this.firstTouch = true;

	}

	@Override
	public void load(Renderer rend, Context context, GameContext system) {
		resources = system;
		this.typeface = system.getTypeface();

		final String data = trophyData;

		// entries are separated by "~~", the fields of an entry by "~"
		final ArrayList list = new ArrayList();
		// Parsing stops at the first empty entry and skips one whose first field is empty; others
		// need at least four fields. "a~Bob~x~12.7" gives Bob with 12 points, the double cut to
		// int. The default empty string gives no racers.
		for (final String header : data.split("~~")) {
			if (header.length() == 0) {
				break;
			}
			final String[] fields = header.split("~");
			if (fields[0].length() != 0) {
				list.add(new RankedEntry(fields[1], (int) Double.parseDouble(fields[3]), 0));
			}
		}
		this.racers = list;

		// Background
		rend.setLoadingImage("graphics/loading.jpg");
		rend.setBackground(Color.GRAY);

		rend.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);
		rend.createSprite("menu_bg", "menu_bg", 0.0F, 0.0F).setLayer(2);

		rend.createTextureConfig("divider", "graphics/divider.png", Bitmap.Config.RGB_565);
		rend.createSprite("divider", "divider", 510, 126).setLayer(9); // 9
		// // arrow
		rend.loadTextureByName("arrow", "graphics/menu/arrow.png");

		Shape shape1 = rend.createSprite("arrow", "arrow", 275f, 400);
		shape1.setCentered(1);
		shape1.setGrid(2, 1);
		shape1.setFrame(0);

		rend.loadTextureByName("trophy_gold", "graphics/menu/trophy_gold.png");
		rend.loadTextureByName("trophy", "graphics/menu/crest3.png");

		Shape  s = rend.createSprite("trophy", "trophy", 485, 145);
		s.setLayer(10);

		// Four rows fit the band, so only later rows need scrolling: 10 racers allow 300 px, four
		// or fewer allow none.
		maxScroll = Math.max(0, (racers.size() - 4) * 50);


		int i = 0;
		for (Object racer : racers) {
			// One sprite per racer, named by index to match draw, which sets its y each frame; the
			// clip matches the rectangle used for the row texts.
			s = rend.createSprite("trophy" + i, "trophy_gold", this.contentLeft, 0);
			s.setClip(0, 126, 800, 281);
			i++;
		}


	}

	@Override
	public void dispose() {

	}

	@Override
	public boolean onBackPressed(Renderer renderer) {
		resources.switchScreen(new ProLeagueScreen(), false);
		return true;
	}

}
