/*
 * Builds and runs the mode selection map. load creates the background, the popup textures, three
 * radio groups of option buttons (track distance, difficulty, PvP mode) and eight map pins. Each
 * pin is wired to a listener that receives the same shared popups, texts, groups and race button
 * and restyles them for its mode. Player choices live in static fields that listeners write and
 * load reads back to preselect buttons. After wiring, load replays a tap on the stored pin, then
 * creates the header panel that draw and the touch handlers feed.
 */
package com.telrilin.engine.modeselection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;

import com.telrilin.DrrragRacing.R;
import com.telrilin.engine.Engine;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.CarSpec;
import com.telrilin.engine.achievements.Distances;
import com.telrilin.engine.garage.GameView;
import com.telrilin.engine.garage.SceneLayer;
import com.telrilin.engine.hud.HeaderPanel;
import com.telrilin.engine.hud.MenuButton;
import com.telrilin.engine.scene.RadioGroup;
import com.telrilin.engine.scene.SpriteNode;
import com.telrilin.engine.scene.TextNode;
import com.telrilin.engine.scene.ToggleButton;

public class ModeSelectionScreen extends SceneLayer {

	/**
	 * Created at the very end of load; draw and every touch handler call it unguarded, so they
	 * must not run before load finishes.
	 */
	private HeaderPanel carAnimation;

	/**
	 * These statics outlive any one screen instance: listeners write the player's choices and load
	 * reads them back to preselect the matching buttons, e.g. difficulty 1 preselects medium.
	 */
	static int difficulty = 0;
	static int pvpMode = 0;
	/**
	 * Index into the leds array built in load, from 0 for the battle pin to 7 for showroom. The
	 * default 1 replays the career pin, and a value outside 0 to 7 would make load throw.
	 */
	static int selectedPin = 1;
	static int trackMode = Distances.QUARTER_MILE; 
	
	/**
	 * Popup image currently shown for the chosen pin; the showroom listener hides it before
	 * installing its own.
	 */
	Shape dealerPopup = null;
	/**
	 * Race button built in load; pin listeners replace its text and content builder, and draw
	 * updates it without the null check the touch handlers use.
	 */
	MenuButton menuLayer = null;
	
	
	@Override
	public void draw(Renderer renderer, long elapsedTime) {
		carAnimation.update(renderer, elapsedTime);
		menuLayer.update(elapsedTime);
	}
	
	@Override
	public void onDrag(Renderer renderer, float x, float y) {
		// Drag events are forwarded as presses, so the layer, the race button and the header
		// follow the finger as it moves.
		super.onPress(x, y);
		if (menuLayer != null) menuLayer.tryPress(x, y);
		carAnimation.onPress(renderer, x, y);
	}
	
	@Override
	public void onTouchUp(Renderer renderer, float x, float y) {
		// Release goes to the scene layer first, then the race button, then the header, in that
		// order.
		super.onRelease(x, y);
		if (menuLayer != null) menuLayer.tryRelease(renderer, x, y);
		carAnimation.onTap(renderer, x, y);
	}
	
	@Override
	public void onKeyDown(Renderer renderer, int keyCode) {
	}

	@Override
	public void onKeyUp(Renderer renderer, int keyCode) {
	}

	@Override
	public void load(Renderer renderer, Context context, GameContext ctx) {
		
		// Bet label shared with the pin listeners, which may rewrite its text and vertical
		// position; the showroom listener moves it to y 213.
		TextNode betInfo = new BetLabel(this, "").setTextSize2(26);
		betInfo.setPos(422, 180);
		addNode(betInfo);

		// Must exist before any pin listener runs, because the replayed tap at the end of load
		// retargets it.
		menuLayer = new BetRaceDialog(this, GameView.getStringResource(R.string.TXT_RACE), renderer, ctx, null);
		menuLayer.setPosition(675, 391);
		
		SpriteNode mapA = new SpriteNode("graphics/menu/mode_selection/map.jpg");
		mapA.setZOrder(1);
		addNode(mapA);
		
		SpriteNode helpIcon = new SpriteNode("graphics/menu/mode_selection/iconHelp.png");
		helpIcon.setPos(417, 390);
		helpIcon.setZOrder(7);
		helpIcon.setEnabled(false);
		addNode(helpIcon);
		
		// map popup
		renderer.loadTextureByName("mapPopUpBg", "graphics/menu/mode_selection/mapPopUp.png");
		// The large popup starts visible and the small one hidden; the showroom listener hides the
		// large one and shows the small one.
		Shape mapPopUpBg = renderer.createSprite("mapPopUpBg", "mapPopUpBg", 397, 143).setAnchor(6);
		
		renderer.loadTextureByName("mapPopUpBgSmall", "graphics/menu/mode_selection/mapPopUpSmall.png");
		Shape mapPopUpBgSmall = renderer.createSprite("mapPopUpBgSmall", "mapPopUpBgSmall", 397, 176);
		mapPopUpBgSmall.setAnchor(6).setVisible(false);
		
		// create images for the popups
		renderer.createTextureConfig("careerPopupBg", "graphics/menu/mode_selection/popup_img/career.jpg", Bitmap.Config.ARGB_8888);
		// Popup images are registered by name here and turned into sprites only when a pin is
		// first chosen (showroomPopupBg by the showroom listener), so these calls must precede the
		// replayed tap.
		renderer.createTextureConfig("garagePopupBg", "graphics/menu/mode_selection/popup_img/garage.jpg", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("proLeaguePopupBg", "graphics/menu/mode_selection/popup_img/pro_league.jpg", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("quickRacePopupBg", "graphics/menu/mode_selection/popup_img/quick_race.jpg", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("recordsPopupBg", "graphics/menu/mode_selection/popup_img/records.jpg", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("showroomPopupBg", "graphics/menu/mode_selection/popup_img/showroom.jpg", Bitmap.Config.ARGB_8888);
		renderer.createTextureConfig("friendsPopupBg", "graphics/menu/mode_selection/popup_img/friends.jpg", Bitmap.Config.ARGB_8888);
		
		// One info popup is shared by the pin and PvP listeners, which receive it to rewrite its
		// lines and position.
		ModeInfoPopup modeInfo = new ModeInfoPopup(this);
		modeInfo.setPos(417, 390);
		addNode(modeInfo);

		// Track distance radio group: the quarter-, half- and full-mile LEDs sit 69 pixels apart
		// at y 194, and each LED's listener stores its distance in trackMode.
		RadioGroup trackModes = new RadioGroup();
		
		ToggleButton distance1 = new ModeLedButtonA(this, 
				new SpriteNode("graphics/menu/mode_selection/ledOff.png"), 
				new SpriteNode("graphics/menu/mode_selection/ledOn.png")
				);
		
		TextNode txt1 = new TextNode(GameView.getStringResource(R.string.TXT_1_4_MI));
		// Centres the label across a 66-pixel-wide button: a 40-pixel label gets x = (66 - 40) / 2
		// = 13.
		txt1.setPos((66f-txt1.getTextWidth())/2f, 20);
		distance1.setLabel(txt1);
		distance1.setZOrder(8);
		distance1.addListener(new TrackModeListenerA(this));
		// Only the LED matching the stored trackMode starts selected.
		distance1.setSelected(trackMode == Distances.QUARTER_MILE);
		distance1.setPos(414, 194);
		
		ToggleButton distance2 = new ModeLedButtonB(this, 
				new SpriteNode("graphics/menu/mode_selection/ledOff.png"), 
				new SpriteNode("graphics/menu/mode_selection/ledOn.png")
				);
		
		TextNode txt2 = new TextNode(GameView.getStringResource(R.string.TXT_1_2_MI));
		txt2.setPos((66f-txt2.getTextWidth())/2f, 20);
		distance2.setLabel(txt2);
		distance2.setZOrder(8);
		distance2.addListener(new TrackModeListenerB(this));
		distance2.setSelected(trackMode == Distances.HALF_MILE);
		distance2.setPos(483, 194);
		
		ToggleButton distance3 = new ModeLedButtonC(this, 
				new SpriteNode("graphics/menu/mode_selection/ledOff.png"), 
				new SpriteNode("graphics/menu/mode_selection/ledOn.png")
				);
		
		TextNode txt3 = new TextNode(GameView.getStringResource(R.string.TXT_1_MILE));
		txt3.setPos((66f-txt3.getTextWidth())/2f, 20);
		distance3.setLabel(txt3);
		distance3.setZOrder(8);
		distance3.addListener(new TrackModeListenerC(this));
		distance3.setSelected(trackMode == Distances.MILE);
		distance3.setPos(552, 194);
		distance3.setEnabled(false);
		
		trackModes.addButtons(distance1, distance2, distance3);
		addNodes(distance1, distance2, distance3);

		// bet11 is right-aligned to end at x 688 and the amount text starts at 690, so label and
		// value sit side by side on one line; both start disabled.
		TextNode bet11 = new TextNode("+" + GameView.getStringResource(R.string.TXT_CASH) +": ");
		bet11.setPos(688, 387);
		bet11.setTextAlign2(Paint.Align.RIGHT);
		bet11.setTextColor(0xFFEEDAAB);
		bet11.setEnabled(false);
		
		TextNode bet12 = new CashAmountText(this, "$0");
		bet12.setPos(690, 387);
		bet12.setEnabled(false);
		

		addNodes(bet11, bet12);
		
		// Difficulty radio group: easy, medium and hard sit 45 pixels apart and are preselected
		// from the stored difficulty. Their listeners receive the cash amount text and the game
		// context.
		RadioGroup difficultyLevels = new RadioGroup();
		
		ToggleButton easy = new BetFadeInPanel(this, 
				new SpriteNode("graphics/menu/mode_selection/ledOff.png"), 
				new SpriteNode("graphics/menu/mode_selection/ledRed.png")
				);
		
		TextNode t1 = new TextNode(GameView.getStringResource(R.string.MS_EASY));
		t1.setPos((66f-t1.getTextWidth())/2f, 20);
		easy.setLabel(t1);
		easy.setZOrder(8);
		easy.addListener(new ZeroBetListener(this, bet12, ctx));
		easy.setSelected(difficulty == 0);
		easy.setPos(700, 230);
		easy.setEnabled(false);

		
		ToggleButton medium = new RaceFadeInPanel(this, 
				new SpriteNode("graphics/menu/mode_selection/ledOff.png"), 
				new SpriteNode("graphics/menu/mode_selection/ledRed.png")
				);
		
		TextNode t2 = new TextNode(GameView.getStringResource(R.string.MS_MED));
		t2.setPos((66f-t2.getTextWidth())/2f, 20);
		medium.setLabel(t2);
		medium.setZOrder(8);
		medium.addListener(new OneBetListener(this, bet12, ctx));
		medium.setSelected(difficulty == 1);
		medium.setPos(700, 275);
		medium.setEnabled(false);
		
		ToggleButton hard = new ResultFadeInPanel(this, 
				new SpriteNode("graphics/menu/mode_selection/ledOff.png"), 
				new SpriteNode("graphics/menu/mode_selection/ledRed.png")
				);
		
		TextNode t3 = new TextNode(GameView.getStringResource(R.string.MS_HARD));
		t3.setPos((66f-t3.getTextWidth())/2f, 20);
		hard.setLabel(t3);
		hard.setZOrder(8);
		hard.addListener(new TwoBetListener(this, bet12, ctx));
		hard.setSelected(difficulty == 2);
		hard.setPos(700, 320);
		hard.setEnabled(false);
		
		difficultyLevels.addButtons(easy, medium, hard);
		addNodes(easy, medium, hard);
		
		// Holds the level computed by readPlayerCash, not a cash balance; it scales the prize and
		// reward shown on each PvP panel.
		int playerCash = readPlayerCash(ctx);
		
		RadioGroup pvp = new RadioGroup();
		
		// PvP radio group: face-to-face, drivers battle and bet-and-race panels stacked 50 pixels
		// apart. Each shows a prize and reward from OpponentLoader for its mode index 0, 1 or 2.
		CashRpPanel driversFace = new CashRpPanel(this, 
				new SpriteNode("graphics/menu/mode_selection/pvpButton.png"), 
				new SpriteNode("graphics/menu/mode_selection/pvpButtonActive.png")
				);
		
		TextNode txtPVP1 = new TextNode(GameView.getStringResource(R.string.TXT_FACE_TO_FACE));
		txtPVP1.setTextSize2(28);
		txtPVP1.setPos(10, 32);
		driversFace.setLabel(txtPVP1);
		driversFace.setZOrder(8);
		driversFace.addListener(new FaceToFaceListener(this, modeInfo));
		driversFace.setSelected(pvpMode == 0);
		driversFace.setCash((int) OpponentLoader.prizeFor(0, playerCash));
		driversFace.setRp(String.valueOf((int) OpponentLoader.rewardFor(0, playerCash)));
		driversFace.setPos(406, 238);
		
		CashRpPanel battle = new CashRpPanel(this, 
				new SpriteNode("graphics/menu/mode_selection/pvpButton.png"), 
				new SpriteNode("graphics/menu/mode_selection/pvpButtonActive.png")
				);
		
		TextNode txtPVP2 = new TextNode(GameView.getStringResource(R.string.TXT_DRIVERS_BATTLE));
		txtPVP2.setTextSize2(28);
		txtPVP2.setPos(10, 32);
		battle.setLabel(txtPVP2);
		battle.setZOrder(8);
		battle.addListener(new DbModeListener(this, modeInfo));
		battle.setSelected(pvpMode == 1);
		battle.setCash((int) OpponentLoader.prizeFor(1, playerCash));
		battle.setRp(String.valueOf((int) OpponentLoader.rewardFor(1, playerCash)));
		battle.setPos(406, 288);
		
		CashRpPanel betAndRace = new CashRpPanel(this, 
				new SpriteNode("graphics/menu/mode_selection/pvpButton.png"), 
				new SpriteNode("graphics/menu/mode_selection/pvpButtonActive.png")
				);
		
		TextNode txtPVP3 = new TextNode(GameView.getStringResource(R.string.TXT_BET_AND_RACE));
		txtPVP3.setTextSize2(28);
		txtPVP3.setPos(10, 32);
		betAndRace.setLabel(txtPVP3);
		betAndRace.setZOrder(8);
		betAndRace.addListener(new BnrModeListener(this, modeInfo));
		betAndRace.setSelected(pvpMode == 2);
		// Bet and race shows a reward range: the mode 0 reward scaled by the first and the third
		// multiplier, each truncated to int. A reward of 100 with multipliers 0.5 and 2 reads
		// 50-200. The array needs at least three entries.
		float[] betMul = OpponentLoader.getBetMultipliers();
		betAndRace.setCash((int) OpponentLoader.prizeFor(2, playerCash));
		betAndRace.setRp(""+((int) (OpponentLoader.rewardFor(0, playerCash)*betMul[0]))+"-"+((int) (OpponentLoader.rewardFor(0, playerCash)*betMul[2])));
		betAndRace.setPos(406, 338);
		
		pvp.addButtons(driversFace, battle, betAndRace);
		addNodes(driversFace, battle, betAndRace);
		
		// Pin radio group keeps one map pin selected; each pin's listener reconfigures the shared
		// popup, texts and race button for its mode.
		RadioGroup pins = new RadioGroup();
		
		// BATTLE
		SpriteNode quickPinHL = new SpriteNode("graphics/menu/mode_selection/pinAHighlight.png");
		quickPinHL.setPos(-12, -11);
		ToggleButton quickA = new ToggleButton(
				new SpriteNode("graphics/menu/mode_selection/pinABattle.png"), 
				quickPinHL
				);
		
		// The battle pin listener gets the three distance LEDs individually, plus the PvP and
		// difficulty groups.
		quickA.addListener(new RaceStartListener(this, mapPopUpBg, mapPopUpBgSmall,
				bet12, bet11, modeInfo, distance1, distance2, distance3, pvp, difficultyLevels, betInfo, ctx));
		quickA.setPos(32, 106);
		// Starts selected; the replayed tap below then acts on the pin stored in selectedPin.
		quickA.setSelected(true);
		
		// CAREER
		SpriteNode careerPinHL = new SpriteNode("graphics/menu/mode_selection/pinAHighlight.png");
		careerPinHL.setPos(-12, -11);
		ToggleButton careerA = new ToggleButton(
				new SpriteNode("graphics/menu/mode_selection/pinACareer.png"), 
				careerPinHL
				);

		careerA.addListener(new CareerPopup(this, mapPopUpBg, mapPopUpBgSmall,
				helpIcon, bet12, bet11, modeInfo, renderer, trackModes, difficultyLevels, pvp, betInfo, ctx));
		careerA.setPos(192, 125);
		
		// PRO LEAGUE
		SpriteNode proleaguePinHL = new SpriteNode("graphics/menu/mode_selection/pinAHighlight.png");
		proleaguePinHL.setPos(-12, -11);
		ToggleButton proleagueA = new ToggleButton(
				new SpriteNode("graphics/menu/mode_selection/pinAProLeague.png"), 
				proleaguePinHL
				);
		proleagueA.addListener(new ProLeaguePopup(this, mapPopUpBg, mapPopUpBgSmall,
				helpIcon, bet12, bet11, modeInfo, renderer, trackModes, difficultyLevels, pvp, betInfo, ctx));
		proleagueA.setPos(106, 217);

		// QUICK RACE
		SpriteNode quickrunPinHL = new SpriteNode("graphics/menu/mode_selection/pinAHighlight.png");
		quickrunPinHL.setPos(-12, -11);
		ToggleButton quickrunA = new ToggleButton(
				new SpriteNode("graphics/menu/mode_selection/pinAQuickRace.png"), 
				quickrunPinHL
				);

		// QuickRacePopup receives the distance LEDs in mile, half, quarter order.
		quickrunA.addListener(new QuickRacePopup(this, mapPopUpBg, mapPopUpBgSmall, helpIcon, 
				modeInfo, renderer, distance3, distance2, distance1, difficultyLevels, pvp, betInfo, bet11, bet12, ctx));
		quickrunA.setPos(319, 212);
		
		// --------------------------------------- BUTTONS B ---------------------------------------
		
		SpriteNode netPinHL = new SpriteNode("graphics/menu/mode_selection/pinBHighlight.png");
		// Second-row pins use the B highlight with a -12, -12 offset instead of the -12, -11 used
		// by the first row.
		netPinHL.setPos(-12, -12);
		ToggleButton netB = new ToggleButton(
				new SpriteNode("graphics/menu/mode_selection/pinBFriends.png"), 
				netPinHL
				);

		
		netB.addListener(new FriendsPopup(this, mapPopUpBg, mapPopUpBgSmall, helpIcon, bet12, bet11, modeInfo, renderer, trackModes, difficultyLevels, pvp, betInfo, ctx));
		netB.setPos(108, 384);
		

		SpriteNode garagePinHL = new SpriteNode("graphics/menu/mode_selection/pinBHighlight.png");
		garagePinHL.setPos(-12, -12);
		ToggleButton garageB = new ToggleButton(
				new SpriteNode("graphics/menu/mode_selection/pinBGarage.png"), 
				garagePinHL
				);
		
		garageB.addListener(new GaragePopup(this, mapPopUpBg, mapPopUpBgSmall, helpIcon, bet12, bet11, modeInfo, renderer, trackModes, difficultyLevels, pvp, betInfo, ctx));
		garageB.setPos(309, 372);
		
		SpriteNode recordsPinHL = new SpriteNode("graphics/menu/mode_selection/pinBHighlight.png");
		recordsPinHL.setPos(-12, -12);
		ToggleButton recordsB = new ToggleButton(
				new SpriteNode("graphics/menu/mode_selection/pinBRecords.png"), 
				recordsPinHL
				);

		
		recordsB.addListener(new RecordsPopup(this, mapPopUpBg, mapPopUpBgSmall, helpIcon, bet12, bet11, modeInfo, renderer, trackModes, difficultyLevels, pvp, betInfo, ctx));
		recordsB.setPos(33, 333);
		
		SpriteNode showroomPinHL = new SpriteNode("graphics/menu/mode_selection/pinBHighlight.png");
		showroomPinHL.setPos(-12, -12);
		ToggleButton showroomB = new ToggleButton(
				new SpriteNode("graphics/menu/mode_selection/pinBShowroom.png"), 
				showroomPinHL
				);

		showroomB.addListener(new CarDealerSelectListener(this, mapPopUpBg, mapPopUpBgSmall, helpIcon, bet12, bet11, modeInfo, renderer, trackModes, difficultyLevels, pvp, betInfo, ctx));
		showroomB.setPos(205, 296);

		// Array order fixes the selectedPin indices: 0 battle, 1 career, 2 pro league, 3 quick
		// race, 4 friends, 5 garage, 6 records, 7 showroom.
		ToggleButton[] leds = new ToggleButton[] {
				quickA, careerA, proleagueA,
				quickrunA, netB, garageB,
				recordsB, showroomB
		};
		
		pins.addButtons(leds);
		
		addNodes(leds);
		
		// simulate a tap on the previously selected pin
		ToggleButton startButton = leds[selectedPin];
		// Releasing 5 pixels inside the pin's absolute top-left makes the hit land on it, which
		// runs its listener and restores the popups for the stored mode. The pins must already be
		// grouped and added, and the shared nodes built, before this call.
		startButton.onRelease(startButton.getAbsX()+5, startButton.getAbsY()+5);
		
		
		// The header panel is built after the pins; it shows the context's cash and RP and is
		// driven by draw and the touch handlers.
		carAnimation = new HeaderPanel(
				renderer, ctx, 
				735, 735, 15, 15);
		carAnimation.updateValues(ctx.getCash(), ctx.getRp());
		carAnimation.activate();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public boolean onBackPressed(Renderer renderer) {
		return false;
	}
	
	
	/**
	 * Loads the default-type car at the selected car's level, applies the stored upgrades and
	 * returns the resulting level. Any exception along the way is printed and yields 0.
	 */
	static int readPlayerCash(GameContext ctx) {
		try {
			final CarSpec bb = ctx.getSelectedCar();
			Car car = ctx.loadCar(Engine.DEFAULT_TYPE, bb.level);
			int[] ups = bb.toIntArray();
			car.setUpgrades(ups);
			
			return car.getLevel();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
}
