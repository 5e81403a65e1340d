/*
 * Handles the showroom pin on the mode selection map by restyling the screen's shared popup. It
 * swaps the large map popup for the small one, disables the help icon and cash texts, shows the
 * car-lot text and a showroom image, clears all three option radio groups, and points the race
 * button at CarDealerOpenListener. The image sprite and the builder are made on first selection
 * and reused afterwards. The state it leaves on the owning screen persists after it returns:
 * selectedPin, dealerPopup, and the race button's text and listener.
 */
package com.telrilin.engine.modeselection;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.hud.ContentBuilder;
import com.telrilin.engine.scene.RadioGroup;
import com.telrilin.engine.scene.SceneNode;
import com.telrilin.engine.scene.SelectionListener;
import com.telrilin.engine.scene.SpriteNode;
import com.telrilin.engine.scene.TextNode;
import com.telrilin.engine.scene.ToggleButton;

final class CarDealerSelectListener implements SelectionListener {

	final ModeSelectionScreen owner;
	private final Shape dealerTitleText;
	private final Shape dealerPopupBg;
	private final SpriteNode dealerButton;
	private final TextNode dealerLabel;
	private final TextNode dealerSubLabel;
	private final ModeInfoPopup modeInfo;
	private final Renderer hostHandle;
	private final RadioGroup groupA;
	private final RadioGroup groupB;
	private final RadioGroup groupC;
	private final TextNode priceText;
	private final GameContext gameContext;
	
	CarDealerSelectListener(ModeSelectionScreen modeSelectionScreen,
			Shape mapPopUpBg, Shape mapPopUpBgSmall, SpriteNode helpIcon,
			TextNode bet12, TextNode bet11, ModeInfoPopup modeInfo,
			Renderer renderer, RadioGroup trackModes, RadioGroup raceLvl,
			RadioGroup bonus, TextNode betInfo, GameContext gameContext) {
		this.owner = modeSelectionScreen;
		this.dealerTitleText = mapPopUpBg;
		this.dealerPopupBg = mapPopUpBgSmall;
		this.dealerButton = helpIcon;
		this.dealerLabel = bet12;
		this.dealerSubLabel = bet11;
		this.modeInfo = modeInfo;
		this.hostHandle = renderer;
		this.groupA = trackModes;
		this.groupB = raceLvl;
		this.groupC = bonus;
		this.priceText = betInfo;
		this.gameContext = gameContext;
		
		// Both lazily built members start null, so the first selection creates them and later
		// selections reuse the same objects.
		openListener = null;
		popupImage = null;
	}

	private ContentBuilder openListener;
	private Shape popupImage;
	
	@Override
	public void onSelectionChanged(SceneNode node) {
		// Acts only when sortChildren() on the toggled pin returns true; otherwise nothing on the
		// screen changes.
		if (((ToggleButton) node).sortChildren()) {
			// 7 is this pin's index in the screen's leds array, so the next load replays a tap on
			// the showroom pin.
			ModeSelectionScreen.selectedPin = 7;
			dealerTitleText.setVisible(false);
			dealerPopupBg.setVisible(true);
			dealerButton.setEnabled(false);
			dealerLabel.setEnabled(false);
			dealerSubLabel.setEnabled(false);
			
			modeInfo.setMultilineText(GameView.getStringResource(R.string.MS_CARLOT));
			modeInfo.setPos(417, 390);
			
			// Hides whichever popup image the previous pin left on the screen before this one
			// takes its place.
			if (owner.dealerPopup != null) owner.dealerPopup.setVisible(false);
			if (popupImage == null) {
				popupImage = hostHandle.createSprite("showroomPopupBg", "showroomPopupBg", 409, 223).setAnchor(7);
			}
			popupImage.setVisible(true);
			popupImage.fadeIn(500);
			owner.dealerPopup = popupImage;
			
			groupA.unselectAll();
			groupB.unselectAll();
			groupC.unselectAll();
			
			priceText.setText(GameView.getStringResource(R.string.TXT_CAR_DEALER));
			priceText.setPosY(213);
			
			if (openListener == null) openListener = new CarDealerOpenListener(this, gameContext);
			owner.menuLayer.setText(GameView.getStringResource(R.string.TXT_CAR_DEALER));
			owner.menuLayer.setListener(openListener);
		}
	}
}
