/*
 * Scrollable list of more-games offers. load builds one OfferPanel per entry of
 * GameView.moreGames, spaced 160 px apart starting at offset 80, and onDrag shifts the panels by
 * the finger's vertical movement. onTouchUp treats short gestures as taps that open an offer's URL
 * with an ACTION_VIEW intent and log an analytics event. scrollX, lastTouchY and dragDistance are
 * shared gesture state; every touch up resets lastTouchY and dragDistance.
 */
package com.telrilin.engine.garage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;

import com.telrilin.analytics.CareerEntry;
import com.telrilin.engine.GameContext;
import com.telrilin.engine.OfferPanel;
import com.telrilin.engine.Renderer;
import com.telrilin.engine.Shape;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public final class MoreGamesScreen implements MenuScreen{
	Renderer scene;
	CareerEntry[] games;
	GameContext engine;
	OfferPanel[] offers;
	private Typeface typeface;
	
	@Override
	public final void draw(Renderer scene, long elapsedMillis) {
	}

	int scrollX = 0;
	/**
	 * -1 means no gesture is in progress, so the first drag event only records the position.
	 */
	float lastTouchY = -1; 
	private int dragDistance;
	@Override
	public final void onDrag(Renderer scene, float x, float y) {
		if ( lastTouchY != -1 ) {			
			scrollX -= lastTouchY-y;
			dragDistance += Math.abs(lastTouchY-y);
			// Clamps the scroll so the list cannot move past its end at 480. With 4 entries the
			// minimum is 400 - 640 = -240; with 2 entries the minimum is positive, and the next
			// line pins the scroll to 0.
			if ( scrollX < -(80+games.length*160)+480 ) scrollX = -(80+games.length*160)+480;
			if ( scrollX > 0 ) scrollX = 0;
			
			// Panels are re-laid out only once the gesture has moved more than 5 px in total.
			if ( dragDistance > 5 ) {
				for ( int i = 0; i < games.length; i++ ) {	
					offers[i].layout(scene, 0, scrollX+80+i*160);
				}
			}
		} 
		lastTouchY = y;
	}

	@Override
	public final void onTouchUp(Renderer scene, float x, float y) {
		// More than 10 px of total movement counts as a drag and ends with no tap. A gesture of 6
		// to 10 px may already have moved the panels, yet it is still handled as a tap.
		if(dragDistance>10){
			lastTouchY = -1;
			dragDistance = 0;
		} else {
			lastTouchY = -1;
			dragDistance = 0;
			for ( int i = 0; i < games.length; i++ ) {
				// The green button opens the download URL. The image prefers url and falls back to
				// the download URL. Empty strings open nothing, but the click is still logged.
				if ( this.scene.getSprite("greenButton"+games[i].getTitle()).isNear(x, y, 50) ) {
					if(games[i].getDownloadUrl().length()>0){
						engine.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(games[i].getDownloadUrl())));
					}
					HashMap<String, String> adParams = new HashMap<String, String>();
					adParams.put("Game", games[i].getAuthor()+"");
					FlurryAgent.onEvent("moregames_click", adParams);
					return;
				} else if ( this.scene.getSprite("offerImage"+games[i].getTitle()).containsPoint(x, y) ) {
					if(games[i].getUrl().length()>0){
						engine.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(games[i].getUrl())));
					}else if(games[i].getDownloadUrl().length()>0){
						engine.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(games[i].getDownloadUrl())));
					}
					HashMap<String, String> adParams = new HashMap<String, String>();
					adParams.put("Game", games[i].getAuthor()+"");
					FlurryAgent.onEvent("moregames_click_image", adParams);					
					return;
				} 
			} 
		}
	}

	@Override
	public final void onKeyDown(Renderer renderer, int keyCode) {
	}

	@Override
	public final void onKeyUp(Renderer renderer, int keyCode) {
	}

	@Override
	public final void load(Renderer scene, Context context, GameContext engine) {
		typeface = engine.getTypeface();
		this.engine = engine;
		this.scene = scene;
		games = GameView.moreGames.getEntries();
		
		// Textures are created only when missing, so coming back to this screen reuses them.
		if ( this.scene.findTexture("textTitle") == null ) {
			this.scene.createTextureConfig("textTitle", "graphics/moregames/textTitle.png", Bitmap.Config.ARGB_8888);
		}
		Shape title = this.scene.createSprite("textTitle", "textTitle", 400, 30);
		title.setLayer(8);
		title.setCentered(1);
		if ( this.scene.findTexture("frame") == null ) {			
			this.scene.createTextureConfig("frame", "graphics/moregames/bg.jpg", Bitmap.Config.RGB_565);
		}
		this.scene.createSprite("frame", "frame", 0, 0);
		
		// games must be non-null here; MainMenuScreen opens this screen only after checking that.
		offers = new OfferPanel[games.length];
		for ( int i = 0; i < games.length; i++ ) {			
			OfferPanel offer = new OfferPanel(scene, games[i], typeface, 0, 75, 800, 480);
			offer.layout(scene, 0, i*160+80);
			offers[i] = offer;
		}			
	}
	
	@Override
	public final void dispose() {
	}

	@Override
	public final boolean onBackPressed(Renderer scene) {
		return false;
	}

}
