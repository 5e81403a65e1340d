package com.telrilin.engine;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.telrilin.engine.achievements.Car;
import com.telrilin.engine.achievements.OwnedCar;
import com.telrilin.engine.garage.MenuScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Services the engine reaches through its host: resources, paints, buffers, sizes and a Handler.
 * These are only signatures, so what each call does is up to the implementation.
 */
public interface GameContext {
    Car getCatalogCar(int index);
    int slotAfterSale(int viewId);
    void saveCar(OwnedCar target);
    void addRp(int state);
    void applyRaceReward(boolean enabled, int state, int pitch, int width, int height, float fov);
    String getRpText();
    void selectCar(int view);
    void submitResult(int length, int format, int count, byte[] data);
    void setRenderMode(int mode);
    /**
     * Raw ArrayList, so the signature does not fix the element type and callers must cast.
     */
    ArrayList getShopCars();
    void buyUpgrade(int x, int y, int width, int height);
    Hashtable getBestRaces();
    void switchScreen(MenuScreen settings, boolean force);
    Paint getInactiveTabPaint();
    MenuScreen getScreen();
    Context getContext();
    ArrayList getCars();
    Car loadCar(Renderer renderer, int path) throws IOException;
    String getCashText();
    OwnedCar getSelectedCar();
    Car loadOwnedCar(Renderer renderer, int assetId) throws IOException;
    RaceConfig getPlayer();
    Typeface getTypeface();
    Car loadShopCar(Renderer renderer, int index) throws IOException;
    ArrayList getPresets();
    String getPlayerName();
    OwnedCar getCar(int bufferId);
    void sellCar(int width, int height);
    void showToast(String title, Drawable icon, int color);
    int getBestTime(int dx, boolean autoExpand);
    void setLeagueRating(int anchorX, int anchorY);
    void spendCashAndRp(int offsetX, int offsetY);
    boolean hasPlayerName();
    int getCash();
    Handler getHandler();
    int getLeagueRatingSum();
    OwnedCar addCarToGarage(Car item, int width, int height);
    void addCashAndRp(int right, int bottom);
    void showToast(String title);
    int getRp();
    void spendRp(int mode);
    int getLeagueRating(int paintIndex);
    Paint getActiveTabPaint();
    ArrayList getCatalog();
    void removeUpgrade(int screenX, int screenY);
}
