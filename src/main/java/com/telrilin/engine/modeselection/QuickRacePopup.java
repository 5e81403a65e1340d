/*
 * Puts the mode selection screen into its quick race state when that toggle is selected and sets
 * up the race options. It shares some steps with the other mode popups: hiding the menu panel,
 * showing the HUD panel, disabling the top bar, swapping the shared screen.dealerPopup background
 * and writing 3 to screen.selectedPin. It also rearranges three toggle buttons, fills actionA,
 * clears actionB, and shows a price computed by RaceRewards.prizeFor from the player's cash and
 * screen.difficulty. The shared menuLayer button is labelled TXT_RACE and bound to a
 * QuickRaceNextAction.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Shape;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.scene.RadioGroup;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.SpriteNode;
import com.telrilin.engine.scene.TextNode;
import com.telrilin.engine.scene.ToggleButton;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.hud.ContentBuilder;

final class QuickRacePopup implements SelectionListener {
	/**
	 * Unlike the other mode popups, this one takes three toggles and two radio groups but no side
	 * buttons; toggleA, toggleB and toggleC are stored as offlineToggle, onlineToggle and
	 * rankedToggle.
	 */
	QuickRacePopup(final ModeSelectionScreen screen, final Shape menuPanel, final Shape menuText, final SpriteNode menuSign,
			final ModeInfoPopup modeName, final Renderer renderer, final ToggleButton toggleA, final ToggleButton toggleB,
			final ToggleButton toggleC, final RadioGroup params1, final RadioGroup params2,
			final TextNode dropdownArrow, final TextNode dropdownLabel, final TextNode priceTag, final GameContext host) {
		super();
		this.screen = screen;
		this.menuPanel = menuPanel;
		this.hudPanel = menuText;
		this.topBar = menuSign;
		this.titleLabel = modeName;
		this.popupFactory = renderer;
		this.offlineToggle = toggleA;
		this.onlineToggle = toggleB;
		this.rankedToggle = toggleC;
		this.actionA = params1;
		this.actionB = params2;
		this.descriptionLabel = dropdownArrow;
		this.detailLabel = dropdownLabel;
		this.priceLabel = priceTag;
		this.host = host;
		this.popupBackground = null;
		this.nextAction = null;
	}

	private final GameContext host;
	final ModeSelectionScreen screen;
	private final Shape menuPanel;
	private final Shape hudPanel;
	private final SpriteNode topBar;
	private final ModeInfoPopup titleLabel;
	private final Renderer popupFactory;
	private final ToggleButton offlineToggle;
	private final ToggleButton onlineToggle;
	private final ToggleButton rankedToggle;
	private final RadioGroup actionA;
	private final RadioGroup actionB;
	private final TextNode descriptionLabel;
	private final TextNode detailLabel;
	private final TextNode priceLabel;
	private Shape popupBackground;
	private ContentBuilder nextAction;

	@Override
	public final void onSelectionChanged(final SceneNode source) {
		if (((ToggleButton) source).sortChildren()) {
			screen.selectedPin = 3;
			this.menuPanel.setVisible(false);
			this.hudPanel.setVisible(true);
			this.topBar.setEnabled(false);
			this.titleLabel.setMultilineText(GameView.getStringResource(R.string.MS_QR));
			this.titleLabel.setPos(417.0F, 390.0F);
			if (this.screen.dealerPopup != null) {
				this.screen.dealerPopup.setVisible(false);
			}
			if (this.popupBackground == null) {
				final Renderer renderer = this.popupFactory;
				this.popupBackground = renderer.createSprite("quickRacePopupBg", "quickRacePopupBg", 409.0F, 223.0F).setLayer(7);
			}
			this.popupBackground.setVisible(true);
			this.popupBackground.fadeIn(500L);
			this.screen.dealerPopup = this.popupBackground;
			// When offlineToggle reports true, the track mode is set to HALF_MILE and the
			// selection moves to onlineToggle, which matters because offlineToggle is disabled
			// just below.
			if (this.offlineToggle.sortChildren()) {
				screen.trackMode = Distances.HALF_MILE;
				this.onlineToggle.setSelected(true);
				this.offlineToggle.setSelected(false);
			}
			// rankedToggle is placed at y 230 and onlineToggle at y 275, 45 apart, both at x 416.
			this.rankedToggle.setPos(416.0F, 230.0F);
			this.onlineToggle.setPos(416.0F, 275.0F);
			this.rankedToggle.setEnabled(true);
			this.onlineToggle.setEnabled(true);
			this.offlineToggle.setEnabled(false);
			this.actionA.selectAll();
			this.actionB.unselectAll();
			this.descriptionLabel.setText(GameView.getStringResource(R.string.TXT_RACE_OFFLINE));
			this.descriptionLabel.setPosY(213.0F);
			this.detailLabel.setEnabled(true);
			// The price is recomputed on every selection from the cash and difficulty read at that
			// moment, so it follows changes made since the last selection.
			this.priceLabel.setText("$" + RaceRewards.prizeFor(screen.readPlayerCash(this.host), screen.difficulty));
			this.priceLabel.setEnabled(true);
			if (this.nextAction == null) {
				this.nextAction = new QuickRaceNextAction(this, this.host);
			}
			this.screen.menuLayer.setText(GameView.getStringResource(R.string.TXT_RACE));
			this.screen.menuLayer.setListener(this.nextAction);
		}
	}
}
