/*
 * Puts the mode selection screen into its garage state when the garage toggle is selected. The
 * menu panel is hidden and the HUD panel shown, the top bar and side buttons are disabled, the
 * garage title, description and background sprite are displayed, and 5 is written to
 * screen.selectedPin. The shared screen.dealerPopup slot is used to hide whichever background
 * another popup left on show, and the shared menuLayer button is relabelled and rebound to a
 * GarageNextAction.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Shape;
import com.telrilin.engine.scene.RadioGroup;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.SpriteNode;
import com.telrilin.engine.scene.TextNode;
import com.telrilin.engine.scene.ToggleButton;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.hud.ContentBuilder;

final class GaragePopup implements SelectionListener {
	GaragePopup(final ModeSelectionScreen screen, final Shape menuPanel, final Shape menuText, final SpriteNode menuSign,
			final TextNode menuLeft, final TextNode menuRight, final ModeInfoPopup modeName,
			final Renderer renderer, final RadioGroup params1, final RadioGroup params2, final RadioGroup params3,
			final TextNode dropdownArrow, final GameContext host) {
		super();
		this.screen = screen;
		this.menuPanel = menuPanel;
		this.hudPanel = menuText;
		this.topBar = menuSign;
		this.leftButton = menuLeft;
		this.rightButton = menuRight;
		this.titleLabel = modeName;
		this.popupFactory = renderer;
		this.actionA = params1;
		this.actionB = params2;
		this.actionC = params3;
		this.descriptionLabel = dropdownArrow;
		this.host = host;
		// Filled on the first accepted selection and kept for the life of this popup, as is
		// nextAction.
		this.popupBackground = null;
		this.nextAction = null;
	}

	private final GameContext host;
	final ModeSelectionScreen screen;
	private final Shape menuPanel;
	private final Shape hudPanel;
	private final SpriteNode topBar;
	private final TextNode leftButton;
	private final TextNode rightButton;
	private final ModeInfoPopup titleLabel;
	private final Renderer popupFactory;
	private final RadioGroup actionA;
	private final RadioGroup actionB;
	private final RadioGroup actionC;
	private final TextNode descriptionLabel;
	private Shape popupBackground;
	private ContentBuilder nextAction;

	@Override
	public final void onSelectionChanged(final SceneNode source) {
		// Does nothing unless sortChildren() on the source, which must be a ToggleButton, returns
		// true.
		if (((ToggleButton) source).sortChildren()) {
			screen.selectedPin = 5;
			this.menuPanel.setVisible(false);
			this.hudPanel.setVisible(true);
			this.topBar.setEnabled(false);
			this.leftButton.setEnabled(false);
			this.rightButton.setEnabled(false);
			this.titleLabel.setMultilineText(GameView.getStringResource(R.string.MS_GARAGE));
			this.titleLabel.setPos(417.0F, 390.0F);
			// The slot is null only before any popup has set it; otherwise the previous background
			// is hidden first, including this popup's own when garage is selected twice.
			if (this.screen.dealerPopup != null) {
				this.screen.dealerPopup.setVisible(false);
			}
			if (this.popupBackground == null) {
				final Renderer renderer = this.popupFactory;
				this.popupBackground = renderer.createSprite("garagePopupBg", "garagePopupBg", 409.0F, 223.0F).setLayer(7);
			}
			this.popupBackground.setVisible(true);
			this.popupBackground.fadeIn(500L);
			this.screen.dealerPopup = this.popupBackground;
			this.actionA.unselectAll();
			this.actionB.unselectAll();
			this.actionC.unselectAll();
			this.descriptionLabel.setText(GameView.getStringResource(R.string.TXT_GARAGE));
			// Every mode popup places its description at y 213, so switching modes does not move
			// the label.
			this.descriptionLabel.setPosY(213.0F);
			if (this.nextAction == null) {
				this.nextAction = new GarageNextAction(this, this.host);
			}
			// Unlike the career, friends, pro league and records popups, the button text here is
			// TXT_GARAGE rather than TXT_NEXT.
			this.screen.menuLayer.setText(GameView.getStringResource(R.string.TXT_GARAGE));
			this.screen.menuLayer.setListener(this.nextAction);
		}
	}
}
