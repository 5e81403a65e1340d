package com.telrilin.engine.hud;

import android.graphics.Point;

import com.telrilin.engine.Shape;
import com.telrilin.engine.TextLabel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * a dragable viewpane that allows for more contents than can be shown well on the screen
 */
public final class ScrollList {
	/**
	 * size of the viewpane within the gl canvas
	 */
	private int viewWidth, viewHeight;
	/**
	 * offset of the viewpane within the gl canvas
	 */
	private int viewX, viewY;

	/**
	 * total size of the child content
	 */
	private int contentSize;
	/**
	 * offset of the child views from the start
	 */
	private int scrollOffset;
	/**
	 * number of pixels a touch must move before it counts as a drag
	 */
	private int dragThreshold = 5;
	/**
	 * marks the drag start coordinate
	 */
	private int dragStart = -1;
	/**
	 * state flag if currently dragging
	 */
	private boolean dragging;
	/**
	 * state flag that is set when the view was actually moved after the drag started
	 */
	private boolean dragMoved;
	/**
	 * reset to 0 when a drag starts
	 */
	private int dragFrames;

	/**
	 * shapes and text labels that are added to the view
	 */
	private ArrayList sprites,spritePositions, texts, textPositions;

	/**
	 * flag that indicates that the scrolling should be done vertically, not horizontally
	 */
	public boolean vertical;
	/**
	 * extra pixels to the end of scrolling
	 */
	public int padding;

	/**
	 * The view rectangle is in canvas coordinates. The list scrolls horizontally with no padding
	 * until changed, and contentSize stays 0 until layout() runs.
	 */
	public ScrollList(int width, int height, int x, int y) {
		// initialize
		sprites = new ArrayList();
		texts = new ArrayList();
		spritePositions = new ArrayList();
		textPositions = new ArrayList();
		scrollOffset = 0;

		// set defaults
		this.vertical = false;
		this.padding = 0;
		// set bounds
		viewWidth = width;
		viewHeight = height;
		viewX = x;
		viewY = y;
	}

	/**
	 * reinitialize all of the internal state
	 */
	public final void reset() {
		// Children must be added again and layout() called after this.
		dragStart = -1;
		dragging = false;
		dragMoved = false;

		sprites.clear();
		texts.clear();
		spritePositions.clear();
		textPositions.clear();
		scrollOffset = 0;
		contentSize = 0;
	}

	/**
	 * removes a sprite from the scrolling list
	 */
	public final void removeSprite(Shape s) {
		// Only the first equal sprite is removed. The shared index keeps sprites and
		// spritePositions aligned, and the break stops the iterator being used after the removal.
		int i = 0;
		for (Iterator itt = sprites.iterator(); itt.hasNext();) {
			Shape ss = (Shape) itt.next();
			if (s.equals(ss)) {
				sprites.remove(i);
				spritePositions.remove(i);
				break;
			}
			i++;
		}
	}

	/**
	 * adds a sprite to the list, needs a call to layout() to take effect
	 */
	public final void addSprite(Shape s) {
		sprites.add(s);
		// For a Shape the stored point's x comes from getY(), matching applyScroll and layout,
		// which compare getY() against the horizontal view bounds.
		spritePositions.add(new Point((int)s.getX(), (int)s.getY()));
	}

	/**
	 * adds a label to the list, needs a call to layout() to take effect
	 */
	public final void addText(TextLabel s) {
		texts.add(s);
		textPositions.add(new Point((int)s.getX(), (int)s.getY()));
	}

	/**
	 * refresh one single sprite bound/scrolling so that it fits the window
	 */
	public final void refreshSprite(Shape s) {
		int i = 0;
		for (Iterator itt = sprites.iterator(); itt.hasNext();) {
			Shape ss = (Shape) itt.next();
			if (s.equals(ss)) {
				// Rebuilds the unscrolled base position from the current one by adding back the
				// offset, e.g. offset 100 and shown at 250 gives base 350, shown again at 250.
				s.setClip(viewX, viewY, viewWidth, viewHeight);
				if (!vertical) {
					Point p = (Point)spritePositions.get(i);
					p.x = (int) s.getX() + scrollOffset;
					p.y = (int) s.getY();
					// This moves every child, not only s.
					applyScroll(-scrollOffset);
				} else {
					Point p = (Point)spritePositions.get(i);
					p.x = (int) s.getX();
					p.y = (int) s.getY() + scrollOffset;
					applyScroll(-scrollOffset);
				}
			}
			i++;
		}
	}

	/**
	 * positions that sprite as close to the window center as possible
	 */
	public final void scrollTo(Shape s) {
		if (!vertical) {
			int scrollDist = 0;
			int i = 0;
			for (Iterator itt = sprites.iterator(); itt.hasNext();) {
				Shape ss = (Shape) itt.next();
				if (s.equals(ss)) {
					Point p = (Point)spritePositions.get(i);
					// Example: view 100..700 (centre 400), base 900, offset 0, width 100: 900 -
					// 400 - 0 + 50 = 550.
					scrollDist = p.x - (viewX + viewWidth / 2) - Math.abs(scrollOffset);
					scrollDist +=  ss.getTexture().getTextureWidth()/2;
					break;
				}
				i++;
			}

			// Clamped to 0..max(0, contentSize - view size), the same range a drag uses.
			scrollOffset += scrollDist;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			if (scrollOffset > contentSize - viewWidth) {
				scrollOffset = Math.max(0, contentSize - viewWidth);
			}
			applyScroll(-scrollOffset);
			// Ends any drag in progress so the next onDrag starts a new one.
			dragging = false;
			dragMoved = false;
		} else {
			int scrollDist = 0;
			int i = 0;
			for (Iterator itt = sprites.iterator(); itt.hasNext();) {
				Shape ss = (Shape) itt.next();
				if (s.equals(ss)) {
					Point p = (Point)spritePositions.get(i);
					scrollDist = p.y - (viewY + viewHeight / 2) - Math.abs(scrollOffset);
					scrollDist +=  ss.getTexture().getTextureHeight()/2;
					break;
				}
				i++;
			}

			scrollOffset += scrollDist;
			if (scrollOffset < 0) {
				scrollOffset = 0;
			}
			if (scrollOffset > contentSize - viewHeight) {
				scrollOffset = Math.max(0, contentSize - viewHeight);
			}
			applyScroll(-scrollOffset);
			dragging = false;
			dragMoved = false;
		}
	}

	/**
	 * @param x the x position of the touch event
	 * @param y the y position of the touch event
	 * @return whether a drag is in progress
	 */
	public final boolean onDrag(float x, float y) {
		// The first call inside the view only records the start. Later calls measure from the
		// committed scrollOffset, which only changes on release.
		if (!vertical) {
			// begin new drag movement
			if (!dragging) {
				// must be inside the window bounds
				if (contains(x, y)) {
					dragFrames = 0;
					dragging = true;
					dragStart = (int) x;
					dragMoved = false;
				}
			} else {
				// keep track of movement while dragging
				// set the new scroll position
				int newOffset = -((int) x - dragStart) + scrollOffset;
				// dont scroll before the start of the content
				if (newOffset < 0) {
					newOffset = 0;
				}
				// dont scroll past the end of the content either
				if (newOffset > contentSize - viewWidth) {
					newOffset = Math.max(0, contentSize - viewWidth);
				}
				// movements within the threshold count as a tap, past it the view follows the drag
				if (!dragMoved) {
					// Measured on the clamped offset, so a drag pushing past either end never
					// counts as moved and stays a tap.
					if (Math.abs(Math.abs(scrollOffset) - Math.abs(newOffset)) > dragThreshold) {
						dragMoved = true;
					}
				} else {
					// The call that crosses the threshold only sets the flag; the view starts
					// following from the next call.
					applyScroll(-newOffset);
				}
			}
		} else {
			// begin new drag movement
			if (!dragging) {
				// must be inside the window bounds
				if (contains(x, y)) {
					dragFrames = 0;
					dragging = true;
					dragStart = (int) y;
					dragMoved = false;
				}
			} else {
				// keep track of movement while dragging
				// set the new scroll position
				int newOffset = -((int) y - dragStart) + scrollOffset;
				// dont scroll before the start of the content
				if (newOffset < 0) {
					newOffset = 0;
				}
				// dont scroll past the end of the content either
				if (newOffset > contentSize - viewHeight) {
					newOffset = Math.max(0, contentSize - viewHeight);
				}
				// movements within the threshold count as a tap, past it the view follows the drag
				if (!dragMoved) {
					if (Math.abs(Math.abs(scrollOffset) - Math.abs(newOffset)) > dragThreshold) {
						dragMoved = true;
					}
				} else {
					applyScroll(-newOffset);
				}
			}
		}

		// True from the first touch inside the view, even before any movement.
		return dragging;
	}

	/**
	 * @param x the x position of the touch event
	 * @param y the y position of the touch event
	 * @return whether a drag that moved the view was finished
	 */
	public final boolean onRelease(float x, float y) {
		// A release without movement just ends the drag and returns false, so the caller can treat
		// it as a tap.
		boolean accept = false;
		if (!vertical) {
			if (dragging && dragMoved) {
				// keep track of movement while dragging
				// set the new scroll position
				int newOffset = -((int) x - dragStart) + scrollOffset;
				// dont scroll before the start of the content
				if (newOffset < 0) {
					newOffset = 0;
				}
				// dont scroll past the end of the content either
				if (newOffset > contentSize - viewWidth) {
					newOffset = Math.max(0, contentSize - viewWidth);
				}
				// This is the only place a drag commits scrollOffset.
				scrollOffset = newOffset;
				applyScroll(-scrollOffset);
				dragging = false;
				dragMoved = false;
				accept = true;
			} else {
				dragging = false;
				dragMoved = false;
			}
		} else {
			if (dragging && dragMoved) {
				// keep track of movement while dragging
				// set the new scroll position
				int newOffset = -((int) y - dragStart) + scrollOffset;
				// dont scroll before the start of the content
				if (newOffset < 0) {
					newOffset = 0;
				}
				// dont scroll past the end of the content either
				if (newOffset > contentSize - viewHeight) {
					newOffset = Math.max(0, contentSize - viewHeight);
				}
				scrollOffset = newOffset;
				applyScroll(-scrollOffset);
				dragging = false;
				dragMoved = false;
				accept = true;
			} else {
				dragging = false;
				dragMoved = false;
			}
		}

		return accept;
	}

	/**
	 * update the scroll position for all child views
	 * @param scrollOffset
	 */
	private void applyScroll(int scrollOffset) {
		// Takes the negated offset. Each child is placed at its base plus this value, made
		// visible, then hidden if it lies fully outside the view along the scroll axis.
		if (!vertical) {
			for (int i = 0; i < sprites.size(); i++) {
				Shape s = (Shape) sprites.get(i);
				Point p = (Point)spritePositions.get(i);
				s.setPosition(p.x + scrollOffset, p.y);
				s.setVisible(true);
				if (s.getX() > viewX + viewWidth) {
					s.setVisible(false);
				}
				if (s.getX() + s.getTexture().getTextureWidth() < viewX) {
					s.setVisible(false);
				}
			}
			for (int i = 0; i < texts.size(); i++) {
				TextLabel s = (TextLabel) texts.get(i);
				Point p = (Point)textPositions.get(i);
				s.setPosition(p.x + scrollOffset, p.y);
				s.setVisible(true);
				if (s.getX() > viewX + viewWidth) {
					s.setVisible(false);
				}
				// Text width is estimated by its text size.
				if (s.getX() + s.getPaint().getTextSize() < viewX) {
					s.setVisible(false);
				}
			}
		} else {
			for (int i = 0; i < sprites.size(); i++) {
				Shape s = (Shape) sprites.get(i);
				Point p = (Point)spritePositions.get(i);
				s.setPosition(p.x, p.y + scrollOffset);
				s.setVisible(true);
				if (s.getY() > viewY + viewHeight) {
					s.setVisible(false);
				}
				if (s.getY() + s.getTexture().getTextureWidth() < viewY) {
					s.setVisible(false);
				}
			}
			for (int i = 0; i < texts.size(); i++) {
				TextLabel s = (TextLabel) texts.get(i);
				Point p = (Point)textPositions.get(i);
				s.setPosition(p.x, p.y + scrollOffset);
				s.setVisible(true);
				// Text is treated as reaching textSize above and below its y.
				if (s.getY() - s.getPaint().getTextSize() > viewY + viewHeight) {
					s.setVisible(false);
				}
				if (s.getY() + s.getPaint().getTextSize() < viewY) {
					s.setVisible(false);
				}
			}
		}
	}

	/**
	 * @return a boolean whether or not the given x,y point lies inside the view
	 */
	public final boolean contains(float x, float y) {
		// Strict comparisons, so points exactly on the edge are outside.
		return viewX < x && x < viewX + viewWidth &&
			viewY < y && y < viewY + viewHeight;
	}

	/**
	 * updates the bounds of all elements in the list subviews,
	 * normally to be called after all the elements have been added to the list
	 *
	 */
	public final void layout() {
		// contentSize is never lowered here and padding is added on every call, so repeated calls
		// build up padding; reset() sets it back to 0.
		Iterator itt = sprites.iterator();
		while (itt.hasNext()) {
			Shape shape = (Shape) itt.next();
			if (!vertical) {
				contentSize = (int) Math.max(shape.getX() + shape.getTexture().getTextureWidth() - viewX, contentSize);
			} else {
				contentSize = (int) Math.max(shape.getY() + shape.getTexture().getTextureHeight() - viewY, contentSize);
			}
			shape.setClip(viewX, viewY, viewWidth, viewHeight);
		}

		// Padding comes after sprites but before texts, so a text reaching further replaces the
		// padded size.
		contentSize += padding;

		Iterator itt2 = texts.iterator();
		while (itt2.hasNext()) {
			TextLabel shape = (TextLabel) itt2.next();

			if (!vertical) {
				contentSize = (int) Math.max(shape.getX() + shape.measureWidth() - viewX, contentSize);
			} else {
				contentSize = (int) Math.max(shape.getY() + shape.getPaint().getTextSize() - viewY, contentSize);
			}
			shape.setClip(viewX, viewY, viewWidth, viewHeight);
		}
		// Draws at offset 0 without changing the stored scrollOffset.
		applyScroll(0);
	}
}
