/*
 * Help screen with a scrollable list of six section titles on the left and the wrapped help text
 * of the selected section on the right. load creates the background, the arrows and one listitem
 * sprite per section. draw redraws all text each frame, moves those sprites by listScroll and
 * recomputes both scroll limits. onDrag turns vertical movement inside the 126..407 band into
 * listScroll or helpScroll, clamped to [-max, 0]. onTouchUp or the D-pad changes selectedIndex by
 * swapping the highlight texture. Back returns to the mode selection screen.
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
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.modeselection.ModeSelectionScreen;

import java.util.ArrayList;

public final class RaceResultsMenu implements MenuScreen
{
	GameContext gameEngine;
	Typeface typeface;
	
	/**
	 * Index into both sectionTitles and helpTexts; the tap and key handlers keep it in 0..5, and
	 * its listitem sprite is the only one given the listitem_hl texture.
	 */
	int selectedIndex = 0;
	/**
	 * Set true by the first onDrag of a gesture and cleared again by onTouchUp.
	 */
	boolean scrolling = false;
	
	/**
	 * Both arrays are filled in the instance initializer from string resources, so the same index
	 * selects a title and its help text.
	 */
	String[] sectionTitles = new String[6];
	String[] helpTexts = new String[6];
	
	{
		sectionTitles[0] = GameView.getStringResource(R.string.TXT_SUMMARY);
		sectionTitles[1] = GameView.getStringResource(R.string.TXT_REWARDS);
		sectionTitles[2] = GameView.getStringResource(R.string.TXT_RANKING);
		sectionTitles[3] = GameView.getStringResource(R.string.TXT_DOWNSHIFTING);
		sectionTitles[4] = GameView.getStringResource(R.string.TXT_TIMEOUTS);
		sectionTitles[5] = GameView.getStringResource(R.string.TXT_DISQUALIFICATION);
		
		helpTexts[0] = GameView.getStringResource(R.string.TXT_HELP_1);
		helpTexts[1] = GameView.getStringResource(R.string.TXT_HELP_2);
		helpTexts[2] = GameView.getStringResource(R.string.TXT_HELP_3);
		helpTexts[3] = GameView.getStringResource(R.string.TXT_HELP_4);
		helpTexts[4] = GameView.getStringResource(R.string.TXT_HELP_5);
		helpTexts[5] = GameView.getStringResource(R.string.TXT_HELP_6);
	}
	
	@Override
	public void draw(Renderer renderer, long ticks)
	{
		renderer.clearTexts();
		
		TextLabel text = new TextLabel(GameView.getStringResource(R.string.TXT_PRO_LEAGUE), 55, 115); 
		text.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
		renderer.drawText(text);
    	
    	// Titles start at y 164 (158 + 6) and step 50 px, and their sprites sit at 133 + 50*i;
    	// both move with listScroll. For example, listScroll -50 lifts the top of item 0's sprite
    	// to 83, above the clip top of 126.
    	int ys = 158 + (int)listScroll;
		for (int i = 0; i < sectionTitles.length; i++) {
			text = new TextLabel(sectionTitles[i], 55, ys+6); 
			text.setFont(28, Color.WHITE, Paint.Align.LEFT, typeface);
			// The 126 and 281 clip values match the 126..407 band that onDrag accepts, so a title
			// scrolled out of that band is cut off.
			text.setClip(0, 126, 800, 281);
			renderer.drawText(text);
			ys+= 50;
			if (renderer.getSprite("listitem"+i) != null)
				renderer.getSprite("listitem"+i).setPosition(45, listScroll+133+i*50);
		}
		
		// Help lines are wrapped to 410 px using the paint of the last title label. They are laid
		// out 30 px apart, starting from 153 + helpScroll.
		ys = 153 + (int)helpScroll;
		int lineSize = 30;
		Paint mPaint = text.getPaint();
		int lineCount = 0;
		for (String line : (ArrayList<String>) renderer.splitText(helpTexts[selectedIndex], mPaint, 410, 0, ' ')) {
			text = new TextLabel(line, 342, ys+lineSize*lineCount); 
			text.setFont(26, Color.WHITE, Paint.Align.LEFT, typeface);
			text.setClip(0, 126, 800, 281);
			renderer.drawText(text);
			lineCount++;			
		}

		// Limits are recomputed every frame, so onDrag clamps against the previous frame's values.
		// Six titles give listScrollMax (6 - 5) * 50 = 50. A help text of 12 lines gives
		// helpScrollMax 12 * 30 - 281 = 79, while 9 lines (270 px) give 0.
		listScrollMax = Math.max(0, (sectionTitles.length - 5) * 50);
		helpScrollMax = Math.max(0, lineCount * lineSize - 281);
		// Frame 0 shows while content remains to scroll, and frame 1 once the scroll reaches its
		// limit. Frame 1 also shows whenever the limit is 0, because the scroll never rises above
		// 0.
		if (helpScrollMax != 0)
			renderer.getSprite("arrow_r").setFrame(0);
		if (helpScroll <= -helpScrollMax)
			renderer.getSprite("arrow_r").setFrame(1);
		
		if (listScrollMax != 0)
			renderer.getSprite("arrow_l").setFrame(0);
		if (listScroll <= -listScrollMax)
			renderer.getSprite("arrow_l").setFrame(1);
	}
	
	/**
	 * Touch state for onDrag. pressed marks a new gesture after a touch up, touchY is the last
	 * anchored y, and dragThreshold is the dead zone a finger must leave before scrolling starts.
	 */
	boolean dragged = false;
	boolean pressed = false;
	float touchY = 0;
	/**
	 * onDrag clamps each offset to [-max, 0]; negative values move content up.
	 */
	float helpScroll = 0;
	float helpScrollMax = 0;
	float listScroll = 0;
	float listScrollMax = 0;
	float dragThreshold = 0;
	
	@Override
	public void onDrag(Renderer renderer, float x, float y) 
	{
		if (y > 126 && y < 407)
		{
			// The first drag after a touch up only anchors touchY and arms a 10 px dead zone, so a
			// slightly jittery tap does not scroll.
			if (pressed)
			{
	    		// only now we allow to save position
	        	touchY = y;
	        	pressed = false;
	        	dragged = false;
	        	dragThreshold = 10;
			}
			else if (Math.abs(y - touchY) > dragThreshold)
			{
				// now we save position of touch
				if (dragThreshold > 0)
					touchY = y;
				// Once the dead zone is passed, the anchor moves to the current y so those 10 px
				// are not applied as a jump. The threshold drops to 0 so every further move
				// scrolls.
				dragThreshold = 0;
				
				// Marks the gesture as a drag, so onTouchUp does not treat its release as a tap on
				// a list item.
				dragged = true;
				
				// x 300 is where the divider sprite separates the list column from the help
				// column. For example, moving from y 200 to 180 adds -20, shifting content up, and
				// the result is then clamped to [-max, 0].
				if (x > 300)
				{
				    helpScroll += y - touchY;
				    touchY = y;
				    
				    if (helpScroll < -helpScrollMax)
				    	helpScroll = -helpScrollMax;
				    else if (helpScroll > 0)
				    	helpScroll = 0;
				}
				else
				{
					listScroll += y - touchY;
				    touchY = y;

				    if (listScroll < -listScrollMax)
				    	listScroll = -listScrollMax;
				    else if (listScroll > 0)
				    	listScroll = 0;
				}
			}
		}
		
		if (!scrolling){
			scrolling = true;
			if (dragged){
			}
		}
		
	}        

	@Override
	public void onTouchUp(Renderer renderer, float x, float y)
	{
		// Arms onDrag to re-anchor touchY at the start of the next gesture.
		scrolling = false;
		pressed = true;
		
		// A release that ends a drag is consumed here, so scrolling never changes the selection.
		if (dragged){
			dragged = false;
			return;
		}
		
		for (int i = 0; i < sectionTitles.length; i++) {
			// Hits count only in the list column inside the touch band. The old item's texture is
			// reset before selectedIndex changes, and helpScroll returns to 0 so the new text
			// starts at its first line.
			if (y > 126 && y < 407 && x < 300 && renderer.isInside("listitem"+i, x, y, 10)){
				renderer.getSprite("listitem"+selectedIndex).setTexture(renderer.findTexture("listitem"));
				selectedIndex = i;
				helpScroll = 0;
				renderer.getSprite("listitem"+selectedIndex).setTexture(renderer.findTexture("listitem_hl"));
				return;
			}			
		}
	}
	
	@Override
	public void load(Renderer renderer, Context context, GameContext gameEngine) 
	{
		this.gameEngine = gameEngine;
		// Reset before the listitem sprites are created below, so section 0 starts highlighted.
		this.selectedIndex = 0;
				
		renderer.setLoadingImage("graphics/loading.jpg");
		renderer.setBackground(Color.GRAY);
		
		renderer.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);
		renderer.createSprite("menu_bg", "menu_bg", 0, 0).setLayer(2);
		
		typeface = gameEngine.getTypeface();
		
		renderer.loadTextureByName("listitem", "graphics/menu/listitem.png");
		renderer.loadTextureByName("listitem_hl", "graphics/menu/listitem_sel.png");
		
		renderer.createTextureConfig("divider", "graphics/divider.png", Bitmap.Config.RGB_565);
		renderer.loadTextureByName("trophy_frame", "graphics/menu/trophy_frame.png");		
		renderer.createTextureConfig("friends", "graphics/menu/friends.png", Bitmap.Config.ARGB_8888);
		
		renderer.createSprite("divider", "divider", 300, 128).setLayer(9);		
		
		renderer.loadTextureByName(GameView.getStringResource(R.string.arrow), "graphics/menu/arrow.png");
		// Arrows sit at y 396 (281 + 115). The 2x1 grid set next lets draw switch each arrow
		// between its two frames.
		renderer.createSprite("arrow_r", GameView.getStringResource(R.string.arrow), 545, 281+115).setCentered(1);
		renderer.createSprite("arrow_l", GameView.getStringResource(R.string.arrow), 170, 281+115).setCentered(1);
		renderer.getSprite("arrow_r").setGrid(2, 1);
		renderer.getSprite("arrow_l").setGrid(2, 1);

		for (int i = 0; i < sectionTitles.length; i++) {
			// draw replaces the initial y of 150 + 50*i with 133 + 50*i + listScroll. The clip
			// keeps the sprites within the 300 px list column.
			renderer.createSprite("listitem"+i, selectedIndex == i ? "listitem_hl" : "listitem", 45, 50*i+150).setClip(0, 126, 300, 281);
		}		
	}

	@Override
	public void dispose() {}
	
	@Override
	public boolean onBackPressed(Renderer renderer) 
	{
		// Returns true after switching to ModeSelectionScreen, so the back press counts as
		// handled.
		gameEngine.switchScreen(new ModeSelectionScreen(), false);
		
		return true;
	}
	
	@Override
	public void onKeyUp(Renderer renderer, int keyCode) {
		switch (keyCode) {
		// D-pad moves keep selectedIndex in 0..5 and swap textures between the old and new items.
		// Unlike a tap, they leave helpScroll unchanged.
		case (KeyEvent.KEYCODE_DPAD_UP): {
			if (selectedIndex > 0) {
				selectedIndex--;
				renderer.getSprite("listitem"+(selectedIndex+1)).setTexture(renderer.findTexture("listitem"));
				renderer.getSprite("listitem"+selectedIndex).setTexture(renderer.findTexture("listitem_hl"));
			}
			break;
		}
		case (KeyEvent.KEYCODE_DPAD_DOWN): {
			if (selectedIndex < sectionTitles.length - 1) {
				selectedIndex++;
				renderer.getSprite("listitem"+(selectedIndex-1)).setTexture(renderer.findTexture("listitem"));
				renderer.getSprite("listitem"+selectedIndex).setTexture(renderer.findTexture("listitem_hl"));
			}
			break;
		}
		default: {
			break;
		}

		}
	}

	@Override
	public void onKeyDown(Renderer renderer, int keyCode) {
	}
}
