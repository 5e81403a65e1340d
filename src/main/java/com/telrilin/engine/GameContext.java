/*
 * Car access comes in three loaders that take a Renderer and can throw IOException. loadCar and
 * loadShopCar load by id, while loadOwnedCar loads by garage slot. getCar, selectCar, saveCar,
 * sellCar, buyUpgrade and removeUpgrade address the player's cars by slot as well. Cash and RP are
 * always passed as separate int amounts, and lists come back as raw ArrayList or Hashtable.
 */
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
 * What the screens reach through their host: the car catalog, the player's cars, cash, RP and
 * name, races, pro-league ratings, messages, screens, paints and a Handler.
 */
public interface GameContext {
    Car getCatalogCar(int id);
    int slotAfterSale(int slot);
    void saveCar(OwnedCar car);
    void addRp(int amount);
    /**
     * The race time arrives here as a float of milliseconds, whereas submitResult takes it as an
     * int together with a ghost byte array.
     */
    void applyRaceReward(boolean won, int cashWon, int rpWon, int distance, int perfectShifts, float timeMs);
    String getRpText();
    void selectCar(int slot);
    void submitResult(int level, int distance, int timeMs, byte[] ghost);
    void setRenderMode(int mode);
    ArrayList getShopCars();
    void buyUpgrade(int slot, int part, int cashPrice, int rpPrice);
    Hashtable getBestRaces();
    void switchScreen(MenuScreen screen, boolean keep);
    Paint getInactiveTabPaint();
    MenuScreen getScreen();
    Context getContext();
    ArrayList getCars();
    Car loadCar(Renderer renderer, int id) throws IOException;
    String getCashText();
    OwnedCar getSelectedCar();
    Car loadOwnedCar(Renderer renderer, int slot) throws IOException;
    RaceConfig getPlayer();
    Typeface getTypeface();
    Car loadShopCar(Renderer renderer, int id) throws IOException;
    ArrayList getPresets();
    String getPlayerName();
    OwnedCar getCar(int slot);
    void sellCar(int slot, int price);
    void showToast(String text, Drawable icon, int duration);
    /**
     * Best times are looked up by level and by a flag for the quarter-mile distance.
     */
    int getBestTime(int level, boolean quarterMile);
    void setLeagueRating(int level, int points);
    void spendCashAndRp(int cashAmount, int rpAmount);
    boolean hasPlayerName();
    int getCash();
    Handler getHandler();
    int getLeagueRatingSum();
    /**
     * Takes both the cash and the RP price along with the catalog Car, and returns the OwnedCar
     * that results.
     */
    OwnedCar addCarToGarage(Car item, int cashPrice, int rpPrice);
    void addCashAndRp(int cashAmount, int rpAmount);
    void showToast(String text);
    int getRp();
    void spendRp(int amount);
    int getLeagueRating(int level);
    Paint getActiveTabPaint();
    ArrayList getCatalog();
    void removeUpgrade(int slot, int part);
}
