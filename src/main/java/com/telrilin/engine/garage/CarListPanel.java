/*
 * Sliding garage panel that keeps its own frame sprite plus one text label per entry of the car
 * list it was given. The constructor marks the row of the host's selected car. rebuildItems
 * recreates the labels whenever that list changes. Each update places the labels below the frame,
 * highlights the selected row and hides every label while the panel sits at its start position.
 * onTap turns a tap inside the frame into a row index and a slot. Callers read selectedCarId and
 * then call notifyListener to run the stored ContentBuilder.
 */
package com.telrilin.engine.garage;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.TextLabel;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.hud.AnimatedWidget;
import com.telrilin.engine.hud.ContentBuilder;

import java.util.ArrayList;

/**
 * Garage car picker: the owned cars' names, one row each, on a panel that slides in from the left.
 * A tap on a row picks that car (selectedCarId is its slot); notifyListener confirms the choice.
 */
final class CarListPanel extends AnimatedWidget {
	private static final float ROW_HEIGHT = 36f;
	private static final String FRAME = "pick_frame";

	private final ArrayList cars;
	private final ArrayList rows = new ArrayList();
	private ContentBuilder listener;
	int selectedCarId;
	int selectedRow;

	CarListPanel(Renderer renderer, GameContext context, ArrayList cars, float startX, float targetX, float startY, float targetY) {
		super(context, startX, targetX, startY, targetY);
		this.cars = cars;
		renderer.createTextureConfig(FRAME, "graphics/garage/panel_left.png", Bitmap.Config.ARGB_8888);
		renderer.createSprite(FRAME, FRAME, startX, startY, 12);
		OwnedCar current = context.getSelectedCar();
		// Finds which list row holds the selected car's slot. With no selected car, or a slot that
		// is not in the list, selectedRow and selectedCarId keep their default of 0.
		for (int i = 0; current != null && i < cars.size(); i++) {
			if (((OwnedCar) cars.get(i)).slot == current.slot) {
				selectedRow = i;
				selectedCarId = current.slot;
			}
		}
		rebuildItems(renderer);
	}

	/**
	 * Makes one name label per car in the list as it stands now.
	 */
	final void rebuildItems(Renderer renderer) {
		// Old labels are removed from the renderer first, so a rebuild after a sale or purchase
		// leaves no stale names drawn. New labels start hidden until update positions them.
		for (Object row : rows) {
			renderer.removeText((TextLabel) row);
		}
		rows.clear();
		for (Object car : cars) {
			TextLabel label = new TextLabel(((OwnedCar) car).carName, positionX, positionY);
			label.setFont(22, 0xffffffff, Paint.Align.LEFT, context.getTypeface());
			label.setVisible(false);
			renderer.drawText(label);
			rows.add(label);
		}
	}

	final void setListener(ContentBuilder listener) {
		this.listener = listener;
	}

	final void notifyListener(Renderer renderer) {
		if (listener != null) {
			listener.build(renderer);
		}
	}

	@Override
	public final void update(Renderer renderer, long timeDelta) {
		super.update(renderer, timeDelta);
		renderer.getSprite(FRAME).setPosition(positionX, positionY);
		// The names show only while the panel is out of its parked position.
		boolean out = positionX > startX;
		for (int i = 0; i < rows.size(); i++) {
			TextLabel label = (TextLabel) rows.get(i);
			label.setPosition(positionX + 40, positionY + 60 + i * ROW_HEIGHT);
			label.setColor(i == selectedRow ? 0xffeedaab : 0xffffffff);
			label.setVisible(out);
		}
	}

	@Override
	public final boolean onPress(Renderer renderer, float x, float y) {
		return renderer.checkTouch(FRAME, x, y);
	}

	@Override
	public final boolean onTap(Renderer renderer, float x, float y) {
		// Rows are 36-pixel bands, each ending at its label's y (positionY + 60 + i * 36). A tap
		// 10 px above the first label gives floor(26 / 36) = 0. A tap 26 px below it gives
		// floor(62 / 36) = 1. Anything above positionY + 24 gives a negative row and is rejected.
		int row = (int) Math.floor((y - positionY - 60 + ROW_HEIGHT) / ROW_HEIGHT);
		if (!renderer.checkTouch(FRAME, x, y) || row < 0 || row >= cars.size()) {
			return false;
		}
		selectedRow = row;
		selectedCarId = ((OwnedCar) cars.get(row)).slot;
		return true;
	}
}
