/*
 * Base screen for menus with up to three tabs of scrolling text labels and up to five side
 * buttons. load must run first: it stores the engine, loads the tab, arrow and divider graphics
 * and creates the header panel, after which subclasses add tabs, items and side buttons. Each
 * frame, draw places the selected tab's labels from stored offsets plus scrollY, fades them in
 * after a tab change and recomputes maxScroll. onDrag and the D-pad keys clamp scrollY against
 * maxScroll. Touch handling separates drags from taps using isPressed, isDragging and
 * dragThreshold, and only taps reach side buttons, tabs and the header panel.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;

/**
 * Base screen with up to three tabs, each holding a scrollable list of labels, plus side buttons.
 */
public class TabbedMenuScreen implements MenuScreen {
	private MenuButton[] items = new MenuButton[5];
	private int itemCount;
	private int selectedTab;
	private TextLabel[] tabLabels = new TextLabel[3];
	private int tabCount;
	GameContext engine;
	private HeaderPanel scroller;

	boolean isDragging = false;
	boolean isPressed = false;	//set on touch up so the next drag starts a new gesture
	/**
	 * scrollY is zero or negative, since content moves up, and is bounded below by -maxScroll.
	 */
	float lastTouchY = 0, scrollY = 0, maxScroll=0, dragThreshold=0;
	int contentTop = 180, contentBottom=406;

	/**
	 * Parallel per-tab arrays: each label and its x and y offsets from the content origin, which
	 * is x 40 and y 155 plus scrollY.
	 */
	private TextLabel[][] tabItems = new TextLabel[3][0];
	private float[][] itemXOffsets = new float[3][0];
	private float[][] itemYOffsets = new float[3][0];
	private boolean[] tabDividerHidden = new boolean[3];

	private Paint activeTabPaint;
	private Paint inactiveTabPaint;
	private long tabChangeTime = 0;
	
	@Override
	public void draw(Renderer scene, long elapsedMillis) {
		// The divider shows only when a side_graphic sprite exists and the selected tab was not
		// added without a divider. The same flag narrows the label clip and moves the arrow.
		boolean sideIsSolid = (scene.getSprite("side_graphic") != null) && !tabDividerHidden[selectedTab];
		scene.getSprite("divider").setVisible(sideIsSolid);

		int offsetX = 40, baseY = (int)(155 + scrollY);
		float tabCenterY = 0f;
		for ( int idx = 0; idx < tabCount; idx++ ) {
			TextLabel tab = tabLabels[idx];
			// Tab label centres step 123 px, at 101, 224 and 347; the selected label sits 4 px
			// higher, at y 110.
			float tabCenterX = offsetX+(int)(idx*123+123f/2f);
			
			if ( selectedTab == idx ) {
				tabCenterY = 30 + 80;
			} else {
				tabCenterY = 34 + 80;
			}

			tab.setPosition(tabCenterX, tabCenterY);

			// These paints were built by the previous frame's draw, because they are rebuilt at
			// the end of this method.
			if ( selectedTab == idx ) {
				tab.setPaint(activeTabPaint);
			} else {
				tab.setPaint(inactiveTabPaint);
			}
		}
		
		int maxY = baseY;
		for ( int idx = 0; idx < tabItems[selectedTab].length; idx++ ) {
			TextLabel item = tabItems[selectedTab][idx];
			item.setPosition(offsetX+itemXOffsets[selectedTab][idx], baseY+itemYOffsets[selectedTab][idx]);
			item.setClip((int)offsetX, 126, sideIsSolid?465:730, 281);
			// Labels fade in over 200 ms after a tab change; at 50 ms, alpha is 0.25.
			if ( SystemClock.elapsedRealtime()-tabChangeTime < 200 ) {
				item.setAlpha((SystemClock.elapsedRealtime()-tabChangeTime) / 200f);
			} else {
				item.setAlpha(1f);
			}
			item.setVisible(true);
						
			// Tracks the bottom of the lowest label, taken as 20 px below its offset.
			maxY = (int)Math.max(maxY, baseY+itemYOffsets[selectedTab][idx]+20);			
		}
		
		//allow scrolling 10px past the end of the last item
		maxScroll = Math.max(0, maxY-scrollY-406-10);
		// maxScroll works out to 155 + largest y offset + 20 - 416; for example, a last offset of
		// 300 allows 59 px of scrolling. The arrow is dropped once the list is scrolled to that
		// limit or when nothing can scroll.
		if ( (scrollY <= -maxScroll) || (maxScroll == 0) ) {
			scene.unloadTexture("arrow");
		} else {
			scene.showSprite("arrow");
			scene.getSprite("arrow").setPosition(sideIsSolid?275:400, 390f);
		}

		if ( items != null ) {
			for ( int i = 0; i < itemCount; i++ ) {
				items[i].update(elapsedMillis);
			}
		}

		// Rebuilt every frame with the engine typeface: blue for the selected tab, grey for the
		// others.
		activeTabPaint = new Paint();
		activeTabPaint.setColor(0xff2183bc);
		activeTabPaint.setTextAlign(Paint.Align.CENTER);
		activeTabPaint.setTextSize(28f);
		activeTabPaint.setTypeface(engine.getTypeface());
		activeTabPaint.setAntiAlias(true);
		activeTabPaint.setShadowLayer(2f,1f,1f,0xffffffff);

		inactiveTabPaint = new Paint();
		inactiveTabPaint.setColor(0xff555555);
		inactiveTabPaint.setTextAlign(Paint.Align.CENTER);
		inactiveTabPaint.setTextSize(28f);
		inactiveTabPaint.setTypeface(engine.getTypeface());
		inactiveTabPaint.setAntiAlias(true);
		inactiveTabPaint.setShadowLayer(2f, 1f, 1f, 0xffffffff);

		scroller.updateValues(engine.getCash(), engine.getRp());
		scroller.update(scene, elapsedMillis);		
	}

	@Override
	public void onDrag(Renderer scene, float x, float y) {
		// Scrolling reacts only inside the list band between y 126 and 406.
		if ( (y > 126) && (y < 406) ) {
			// The first event after a touch up only records the start point and requires 10 px of
			// movement before scrolling begins.
			if ( isPressed ) {
				lastTouchY = y;
				isPressed = false;
				isDragging = false;
				dragThreshold = 10f;	//require an extra 10px of drag if it is the first drag
			} else if ( Math.abs(y-lastTouchY) > dragThreshold ) {		//dragging
				// On the step that crosses the threshold, the start point is reset, so the 10 px
				// of slack is not added to the scroll. Pressing at 200 and moving to 211 scrolls
				// 0; moving on to 220 then scrolls 9.
				if ( dragThreshold > 0 ) {
					lastTouchY = y;
				}
				dragThreshold = 0;
				
				isDragging = true;
				scrollY+=y-lastTouchY;
				lastTouchY = y;
				if ( scrollY < -maxScroll ) scrollY = -maxScroll;
				if ( scrollY > 0 ) scrollY = 0;
			}
		}
		
		// While not dragging, a press goes to the first side button that accepts it, and otherwise
		// to the header panel.
		if ( !isDragging ) {
			if ( items != null ) {
				for ( int i = 0; i < itemCount; i++ ) {
					if ( items[i].tryPress(x, y) ) {
						return;
					}
				}
			}
			
			scroller.onPress(scene, x, y);
		}
	}

	@Override
	public void onTouchUp(Renderer scene, float x, float y) {		
		// Marks the gesture as finished, so the next drag starts a new one.
		isPressed = true;
		// A gesture that scrolled is not treated as a tap; it only clears isDragging.
		if ( !isDragging ) {
			if ( items != null ) {
				for ( int i = 0; i < itemCount; i++ ) {
					if ( items[i].tryRelease(scene, x, y) ) {
						return;
					}
				}
			}

			for (int i=0; i<tabCount; i++) {
				// Tabs are checked after the side buttons, so a side button that accepts the
				// release wins.
				if (scene.isInside("tab"+i, x, y, 25)) {
					selectTab(scene, i);
					return;
				}
			}
			
			scroller.onTap(scene, x, y);
		} else {
			isDragging = false;
		}
	}

	protected final void selectTab(Renderer scene, int newTabIndex) {
		// Out-of-range indexes wrap, which lets left and right keys cycle: tabCount becomes 0 and
		// -1 becomes the last tab.
		if ( newTabIndex >= tabCount ) {
			newTabIndex = 0;
		}
		if ( newTabIndex < 0 ) {
			newTabIndex = tabCount-1;
		}
		
		// On a real change, the list returns to the top, the fade-in timer restarts and the old
		// tab's labels are hidden, since draw only shows the selected tab's labels.
		if ( newTabIndex != selectedTab ) {
			scrollY = 0;
			tabChangeTime = SystemClock.elapsedRealtime();
			for ( int idx = 0; idx < tabItems[selectedTab].length; idx++ ) {
				tabItems[selectedTab][idx].setVisible(false);
			}			
		}
		
		// Frame 1 of a tab sprite marks the selected tab and frame 0 the others.
		scene.getSprite("tab"+selectedTab).setFrame(0);
		selectedTab = newTabIndex;
		scene.getSprite("tab"+selectedTab).setFrame(1);

		if ( scene.getSprite("divider") != null ) {
			scene.getSprite("divider").setVisible(!tabDividerHidden[selectedTab]);
		}
		if ( scene.getSprite("side_graphic") != null ) {
			scene.getSprite("side_graphic").setVisible(!tabDividerHidden[selectedTab]);
		}
		
	}
	
	protected final int getSelectedTab() {
		return selectedTab;
	}
	
	@Override
	public void load(Renderer scene, Context context, GameContext engine) {
		this.engine = engine;
		typeface = engine.getTypeface();

		scene.setLoadingImage("graphics/loading.jpg");
		
		scene.setBackground(0xff888888);
		scene.createTextureConfig("menu_bg", "graphics/menu_bg.jpg", Bitmap.Config.RGB_565);
		scene.createTextureConfig("divider", "graphics/divider.png", Bitmap.Config.RGB_565);		
	
		scene.loadTextureByName("arrow", "graphics/menu/arrow.png");
		scene.loadTextureByName("tab", "graphics/menu/tab.png");

		Shape menuBg = scene.createSprite("menu_bg", "menu_bg", 0f, 0f);
		menuBg.setLayer(2);
		
		Shape divider = scene.createSprite("divider", "divider", 510, 126, 9);
		divider.setClip(510, 126, 229, 281);
		Shape arrow = scene.createSprite("arrow", "arrow", 275f, 400f, 13);
		arrow.setCentered(1); arrow.setGrid(2, 1); arrow.setFrame(0);
		
		//instantiate the header panel
		scroller = new HeaderPanel(scene, engine, 800f-65f, 800f-65f, 15f, 15f);
		scroller.activate();
		
	}

	protected final void addSideItem(Renderer scene, String spriteName, int yPos, ContentBuilder contentBuilder) {
		// items holds five entries, so at most five side buttons fit, and load must already have
		// set engine.
		items[itemCount] = new MenuButton(spriteName, scene, engine, contentBuilder);
		// Side items sit in one row at y 417, the first at x 690 and each next one 200 px left.
		items[itemCount].setPosition(690 - itemCount * 200, 417);
		itemCount++;
	}
	protected final int addTabWithoutDivider(Renderer scene, String label, boolean isActive) {
		int tabIndex = addTab(scene, label);
		// Marks the tab so its divider and side graphic are hidden while it is selected.
		tabDividerHidden[tabIndex] = true;
		return tabIndex;
	}
	protected final int addTab(Renderer scene, String label) {
		tabLabels[tabCount] = new TextLabel(label, 0, 0);
		scene.drawText(tabLabels[tabCount]);
		Shape tab = scene.createSprite("tab"+tabCount, "tab", 35+tabCount*123, 78f);
		tab.setLayer(13);
		tab.setGrid(1, 2);
		tab.setFrame(selectedTab==tabCount?1:0);

		// tabCount has not been incremented yet, so the index wraps to 0 and the first tab stays
		// selected as more tabs are added.
		selectTab(scene, tabCount);
		tabCount++;
		return tabCount-1;
	}
	
	protected final void addItemToTab(Renderer scene, int tabIndex, TextLabel item) {
		// Hidden until draw shows it while its tab is selected; its current x and y are kept as
		// offsets from the content origin.
		item.setVisible(false);
		scene.drawText(item);

		// Each call copies the three arrays into arrays one slot longer, keeping labels and
		// offsets aligned by index.
		TextLabel[] tmpLabels = new TextLabel[tabItems[tabIndex].length+1];
		float[] tmpXOffsets = new float[tabItems[tabIndex].length+1];
		float[] tmpYOffsets = new float[tabItems[tabIndex].length+1];
		for ( int i = 0; i < tabItems[tabIndex].length; i++ ) {
			tmpLabels[i] = tabItems[tabIndex][i];
			tmpXOffsets[i] = itemXOffsets[tabIndex][i];
			tmpYOffsets[i] = itemYOffsets[tabIndex][i];
		}

		tmpLabels[tmpLabels.length-1] = item;
		tmpXOffsets[tmpLabels.length-1] = item.getX();
		tmpYOffsets[tmpLabels.length-1] = item.getY();
		
		tabItems[tabIndex] = tmpLabels;
		itemXOffsets[tabIndex] = tmpXOffsets;
		itemYOffsets[tabIndex] = tmpYOffsets;
	}
	
	Typeface typeface;
	@Override
	public final void dispose() {
	}

	@Override
	public final boolean onBackPressed(Renderer scene) {
		return false;
	}

	@Override
	public final void onKeyDown(Renderer renderer, int keyCode) {
	}

	@Override
	public final void onKeyUp(Renderer scene, int keyCode) {
		// D-pad up and down scroll by 30 px within the same bounds as dragging; left, right and
		// the shoulder buttons step through tabs with wrap-around.
		switch ( keyCode ) {
		case KeyEvent.KEYCODE_DPAD_UP:
			scrollY+=30;
			if ( scrollY > 0 ) scrollY = 0;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			scrollY-=30;
			if ( scrollY < -maxScroll ) scrollY = -maxScroll;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_BUTTON_L1:
			selectTab(scene, selectedTab-1);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_BUTTON_R1:
			selectTab(scene, selectedTab+1);
			break;
		}
	}
}
