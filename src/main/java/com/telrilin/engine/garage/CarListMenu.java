/*
 * Shows the player's cars as pages of eight tiles in a two-by-four grid, with a row of page
 * buttons and a header panel showing cash and RP. load builds the background, the cells, one
 * button per page and the header, then calls showPage(1). showPage refills the cells from the
 * shared cars list and moves the highlight marker, and currentPage records which page is shown.
 * Swipes step pages, and onBackPressed opens the target class's screen. load must run before draw
 * or any touch handler, since they use the panel it creates.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.graphics.Point;

import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.scene.SpriteNode;

import java.util.ArrayList;
import java.util.List;

public final class CarListMenu extends SceneLayer {

	private static final int itemWidth = 197;
	private final Point touchStart = new Point();
	/**
	 * The eight tiles, indexed [row][column]; the grid size equals itemsPerPage, so each page
	 * fills it exactly once.
	 */
	private final CarListItem[][] cells = new CarListItem[2][4];
	private final int[][] cellColors = new int[][] { { 0xff323053, 0xff174d6e, 0xff307b7e, 0xff21643b }, { 0xff7f7a23, 0xff6e3b16, 0xff7f331c, 0xff801617 } };

	private SpriteNode pageMarker = null;
	/**
	 * Page buttons in page order, so page n sits at index n-1; showPage relies on this.
	 */
	private List pageMarkers = new ArrayList();

	private final float pageSpacing = 40f;
	int currentPage;
	private int itemsPerPage;

	final ArrayList cars = new ArrayList();
	HeaderPanel slider;
	/**
	 * True when load should refill cars from the game view; the two-argument constructor clears it
	 * so the caller's list is kept.
	 */
	boolean loadFromMenu = true;

	private final Class targetClass;

	public CarListMenu(final Class myTarget) {
		currentPage = 1;
		itemsPerPage = 8;
		this.targetClass = myTarget;
	}

	public CarListMenu(final Class myTarget, final ArrayList cars) {
		currentPage = 1;
		itemsPerPage = 8;
		this.targetClass = myTarget;
		this.cars.addAll(cars);
		loadFromMenu = false;
	}

	@Override
	public final void draw(Renderer renderer, long gameTime) {
		slider.update(renderer, gameTime);

	}

	@Override
	public final void onDrag(final Renderer rend, final float x, final float y) {
		// (0,0) means no drag has started, so the first drag event after a release records the
		// start point.
		if ((touchStart.x == 0) && (touchStart.y == 0)) {
			touchStart.set((int) x, (int) y);
		}
		onPress(x, y);
		if (slider.isActive()) {
			slider.onPress(rend, x, y);
		}

	}

	@Override
	public final void onKeyDown(final Renderer renderer, int keycode) {
	}

	@Override
	public final void onKeyUp(final Renderer renderer, int keycode) {
	}

	@Override
	public final void onTouchUp(final Renderer rend, final float x, final float y) {
		// a horizontal swipe turns the page, anything shorter counts as a tap
		if (Math.abs(touchStart.x - x) > 20) {

			// Dragging leftwards (start right of end) moves to the next page, rightwards to the
			// previous; showPage clamps the number.
			if (touchStart.x > x) {
				showPage(currentPage + 1);
			}
			if (touchStart.x < x) {
				showPage(currentPage - 1);
			}

		}
		else {
			onRelease(x, y);
		}
		// Back to the sentinel so the next gesture records a fresh start point.
		touchStart.set(0, 0);
		if (slider.isActive()) {
			slider.onTap(rend, x, y);
		}

	}

	@Override
	public final void load(final Renderer renderer, final Context context, final GameContext system) {
		SpriteNode base = new SpriteNode("graphics/car_list/carListBg.jpg");
		base.setZOrder(0);
		addNode(base);

		if (loadFromMenu) {
			cars.clear();
			cars.addAll(MainMenu.instance.getGameView().getCars());
		}

		// Ceiling division with a floor of one: 13 cars give 1 full page plus 1 for the remainder
		// of 5, so 2 pages, and an empty list still gets one page.
		int r = cars.size() / itemsPerPage, pageCount = Math.max(1, r + (cars.size() % itemsPerPage > 0 ? 1 : 0));
		CarListItem c;
		for (int y = 0; y < cells.length; y++) {

			for (int x = 0; x < cells[y].length; x++) {

				c = new CarListItem(this, cellColors[y][x]);

				// Columns are 197 px apart from x 2 (2, 199, 396, 593); rows sit at y 95 and 255.
				c.setPos((itemWidth * x) + 2, (y == 0 ? 95 : 281 - 26));
				cells[y][x] = c;

			}
		}
		for (int i = 0; i < cells.length; i++) {
			addNodes(cells[i]);
		}

		// Centres the buttons on x 400: two pages start at 360 and span 80 px, each button centred
		// in its 40 px slot.
		float pagePosX = 400 - ((pageCount / 2f) * pageSpacing);
		pageMarker = new SpriteNode("graphics/car_list/currentPage.png");
		pageMarker.setPos(pagePosX + (pageSpacing - pageMarker.getWidth()) / 2, 450 - (pageMarker.getHeight() / 2));
		pageMarker.setZOrder(13);
		addNode(pageMarker);
		CarSlotButton page;
		for (int i = 0; i < pageCount; i++) {
			page = new CarSlotButton(this, "graphics/car_list/pagination.png", i + 1);
			page.setVisible(true);
			page.setPos((pageSpacing * i) + pagePosX + (pageSpacing - page.getWidth()) / 2, (450 - (page.getHeight() / 2)));
			page.setZOrder(12);
			pageMarkers.add(page);
			addNode(page);
		}

		showPage(1);

		slider = new HeaderPanel(renderer, system, 735, 735, 15, 15);
		slider.updateValues(system.getCash(), system.getRp());
		slider.activate();

	}

	void showPage(final int page) {
		int pageCount, r, cy;
		SpriteNode marker;

		r = cars.size() / itemsPerPage;
		pageCount = Math.max(1, r + (cars.size() % itemsPerPage > 0 ? 1 : 0));
		int p = page;
		// Out-of-range pages clamp to the first or last, but return without redrawing when already
		// there, so swiping past either end does nothing.
		if (p <= 0) {
			if (currentPage == 1) {
				return;
			}
			else {
				p = 1;
			}
		}
		else if (p > pageCount) {
			if (currentPage == pageCount) {
				return;
			}
			else {
				p = pageCount;
			}

		}
		// First car of the page: page 2 starts at car 8, so with 13 cars the cells take cars 8 to
		// 12 and the last three are emptied and disabled.
		cy = (p - 1) * itemsPerPage;

		CarListItem c;
		OwnedCar ww;

		for (int y = 0; y < cells.length; y++) {

			for (int x = 0; x < cells[y].length; x++) {
				c = cells[y][x];
				if (cy >= cars.size()) {
					c.setEnabled(false);
					c.updateCar((OwnedCar) null);
				}
				else {
					ww = (OwnedCar) cars.get(cy);
					c.updateCar(ww);
					c.setEnabled(true);
					cy++;
				}
			}
		}
		// unselect old current page
		((SpriteNode) pageMarkers.get(currentPage - 1)).setEnabled(true);
		// If the list shrank since load, surplus buttons go from the end and each remaining one
		// shifts right by 20 px to keep the row centred.
		while (pageMarkers.size() > pageCount) {
			marker = (SpriteNode) pageMarkers.get(pageMarkers.size() - 1);
			marker.setEnabled(false);
			removeNode(marker);
			pageMarkers.remove(pageMarkers.size() - 1);
			for (Object o : pageMarkers) {
				marker = (SpriteNode) o;
				marker.setPosX(marker.getPosX() + pageSpacing / 2);
			}
		}
		// move current page

		SpriteNode selected = (SpriteNode) pageMarkers.get(p - 1);
		// The shown page's button is disabled so it cannot be tapped; the marker is centred over
		// it and grows in from scale 0.
		selected.setEnabled(false);

		pageMarker.setScale(0);
		pageMarker.setPosX(selected.getPosX() + (selected.getWidth() - pageMarker.getWidth()) / 2);
		pageMarker.animateShow(250);

		// Set last because the old value was still needed above to re-enable the previous button.
		currentPage = p;

	}

	@Override
	public final void dispose() {
	}

	/**
	 * Leaves the list for the screen it was opened from, as Back does.
	 */
	final void closeList(Renderer renderer) {
		onBackPressed(renderer);
	}

	@Override
	public final boolean onBackPressed(Renderer renderer) {
		try {
			// A null target or any exception while creating the screen ends in false, leaving the
			// back press unhandled.
			if (targetClass != null) {
				if (loadFromMenu) {
					// Reflective creation needs a no-argument constructor and a MenuScreen type;
					// failures are swallowed by the catch.
					MainMenu.instance.getGameView().switchScreen((MenuScreen) targetClass.newInstance(), false);
					return true;
				}
				else {
					// With a caller-supplied list only the car shop is handled, rebuilt with its
					// current car group; any other target returns false.
					if (targetClass == CarShopScreen.class) {
						MainMenu.instance.getGameView().switchScreen(new CarShopScreen(CarShopScreen.carGroup, MainMenu.instance.getGameView()), false);
						return true;
					}
				}

			}
		} catch (Exception e) {
		}
		return false;
	}
}
