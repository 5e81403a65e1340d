/*
 * Gathers gameplay and purchase events from the game's screens and sends them to the Flurry
 * analytics agent, each with a parameter map that collectStats builds from StatKey values. Race
 * counts per mode and per highest car level, purchase totals and one-shot flags live in static
 * fields that every reporting method reads and updates. saveStats writes all of them to
 * flurrysave.dat in a fixed order, and loadStats reads them back in that same order. If loadStats
 * has not restored firstLaunchTime before onAppStart runs, that start is treated as the first
 * launch. Several derived reports are gated on the stored app version through parseVersion and on
 * maxLevel rising through setMaxLevel.
 */
package com.telrilin.analytics;

import com.telrilin.DrrragRacing.billing.BillingCatalog;
import com.telrilin.DrrragRacing.menus.MainMenu;
import com.telrilin.engine.achievements.Achievement;
import com.telrilin.engine.garage.GameView;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public final class FlurryStats {
    /**
     * Mode names used in the share breakdowns. Counts kept for any other mode string still add to
     * the totals, so the listed shares can sum to less than 100.
     */
    static String[] raceModes = new String[] { "quickrace", "tuningDrive", "friendRace", "recordRace", "careerRace", "proRace", "testRace", "randomCarBattle", "betandrace", "f2f" };
    /**
     * -1 means no launch has been recorded yet. onAppStart sets it, and until then DAYS_PLAYED
     * reports -1.
     */
    static long firstLaunchTime = -1;
    /**
     * Version captured on the first launch and then persisted. This stored value, not the running
     * version, gates the 1.6.2 and 1.6.4 reports.
     */
    static String appVersion = "0.0";
    /**
     * Highest car level seen so far, raised only by setMaxLevel. It also keys the per-level race
     * counts.
     */
    static int maxLevel = 0;
    /**
     * Mode name to Integer race count over all levels, with tutorial races left out.
     */
    static HashMap raceCountsByMode = new HashMap();
    /**
     * Maps the Integer value of maxLevel at race time to a map of mode name to Integer count.
     */
    static HashMap raceCountsByLevel = new HashMap();
    /**
     * Counts non-tutorial races run while maxLevel is 9. Once it passes 500 it triggers the
     * one-time stats_carlvl_10 event.
     */
    private static int raceCounter = 0;
    /**
     * Sum of respect points from completed purchase tiers. It is reported as rp_summ before the
     * current purchase is added.
     */
    private static int totalRp = 0;
    private static int iapCount = 0;
    private static boolean firstIapDone = false;
    /**
     * Set when a purchase grants respect points. The next tuning, paint, car or upgrade buy
     * reports once and clears it.
     */
    private static boolean firstBuyPending = false;
    private static boolean carLevel10StatsSent = false;
    public static boolean firstLaunch = false;
    private static int unusedCounter = 0;

    /**
     * Puts each listed mode's share of all counted races, rounded to a multiple of 5. For example,
     * 1 race of 3 gives 33, which rounds to 35.
     */
    private static void putRaceModeShares(HashMap map) {
        int total = totalRaceCount();
        String[] arr = raceModes;
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            String mode = arr[i];
            int percent = modeSharePercent(mode, total);
            map.put(mode, "" + roundToFive((float) percent));
        }

    }

    /**
     * Reports shares for races run at maxLevel - 1, that is, before the most recent level rise.
     * Nothing is added while maxLevel is 0.
     */
    private static void putLevelRaceShares(HashMap map) {
        if (maxLevel > 0) {
            int total = raceCountForLevel(maxLevel - 1);
            String[] arr = raceModes;
            int len = arr.length;
            for (int i = 0; i < len; i++) {
                String mode = arr[i];
                int percent = levelModeSharePercent(maxLevel - 1, mode, total);
                map.put(mode, "" + roundToFive((float) percent));
            }

        }
    }

    /**
     * Uses the bucket for races run at maxLevel 9, which matches the raceCounter gate in
     * reportRaceOver.
     */
    private static void putLastLevelRaceShares(HashMap map) {
        if (maxLevel > 0) {
            int total = raceCountForLevel(9);
            String[] arr = raceModes;
            int len = arr.length;
            for (int i = 0; i < len; i++) {
                String mode = arr[i];
                int percent = levelModeSharePercent(9, mode, total);
                map.put(mode, "" + roundToFive((float) percent));
            }

        }
    }

    /**
     * Classifies the player by the first rule that matches, in this order. It stores the rounded
     * share under the type name and the type itself under TYPE. For example, tuningDrive at 15%
     * plus proRace at 12% makes 27, which is above 25, so the result is Hardcore with value 25.
     */
    private static void putPlayerType(HashMap map) {
        int total = totalRaceCount();
        int value = modeSharePercent("tuningDrive", total) + modeSharePercent("proRace", total);
        if (value > 25) {
            map.put("Hardcore", "" + roundToFive((float) value));
            map.put("TYPE", "Hardcore");
        } else {
            value = modeSharePercent("f2f", total) + modeSharePercent("randomCarBattle", total);
            if (value > 70) {
                map.put("Midcore", "" + roundToFive((float) value));
                map.put("TYPE", "Midcore");
            } else {
                value = modeSharePercent("careerRace", total) + modeSharePercent("quickrace", total) + modeSharePercent("testRace", total);
                if (value > 70) {
                    map.put("Casual", "" + roundToFive((float) value));
                    map.put("TYPE", "Casual");
                } else {
                    value = modeSharePercent("betandrace", total);
                    if (value > 35) {
                        map.put("beters", "" + roundToFive((float) value));
                        map.put("TYPE", "beters");
                    } else {
                        value = modeSharePercent("proRace", total) + modeSharePercent("betandrace", total) + modeSharePercent("randomCarBattle", total) + modeSharePercent("f2f", total);
                        if (value > 75) {
                            map.put("online", "" + roundToFive((float) value));
                            map.put("TYPE", "online");
                        } else {
                            // When no rule matches there is no share to store, so the literal
                            // unknown is stored instead.
                            map.put("Unknown", "unknown");
                            map.put("TYPE", "unknown");
                        }
                    }
                }
            }
        }

    }

    /**
     * Builds a fresh map of string values, adding one or more entries per key in argument order; a
     * repeated key rewrites the same entries. Game values are read live from MainMenu.instance and
     * GameView.raceStats, so those must exist whenever a report runs.
     */
    private static HashMap collectStats(StatKey... fields) {
        HashMap map = new HashMap();
        StatKey[] arr = fields;
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            StatKey key = arr[i];
            switch (key) {
                case CAR_COUNT:
                    map.put("Cars", "" + MainMenu.instance.getGameView().getCars().size());
                    break;
                case PLAYER_RESPECT_POINTS_RANGE:
                    map.put("RP", "" + MainMenu.instance.getGameView().getRp());
                    break;
                case PLAYER_CASH_RANGE:
                    map.put("Cash", "$" + MainMenu.instance.getGameView().getCash());
                    break;
                case MAX_CAR_LEVEL:
                    map.put("Level", "" + maxLevel);
                    break;
                case CAREER_LEVEL:
                    map.put("career_max_complete", "" + GameView.raceStats.lastCompletedStage());
                    break;
                case CAREER_LEVEL_UNLOCKED:
                    map.put("career_max_unlock", "" + GameView.raceStats.lastUnlockedStage());
                    break;
                case DAYS_PLAYED:
                    if (firstLaunchTime == -1) {
                        map.put("days_payed", "-1");
                    } else {
                        // Counts whole days since the first launch, truncated, at 86400000 ms per
                        // day. For example, 2.5 days reports 2.
                        long diff = System.currentTimeMillis() - firstLaunchTime;
                        map.put("days_payed", "" + (diff / 86400000));
                    }
                    // falls through: the car level / career level pair is reported as well
                case MAXCAR_CAREERMAXLEVEL:
                    map.put("Level_career", maxLevel + "_" + GameView.raceStats.lastCompletedStage());
                    break;
                case PLAYER_RACING_STATS:
                    putRaceModeShares(map);
                    break;
                case PLAYER_TYPE:
                    putPlayerType(map);
                    break;
                case PLAYER_RACING_STATS_LVL:
                    putLevelRaceShares(map);
                    break;
                case PLAYER_RACING_STATS_LVL_10:
                    putLastLevelRaceShares(map);
                    break;
            }
        }

        return map;
    }

    /**
     * Sends Career_Stage_Passed with the stage encoded as level_block, so 3 and 2 give 3_2.
     */
    public static void reportCareerStage(int level, int block) {
        HashMap stats = collectStats(StatKey.PLAYER_CASH_RANGE, StatKey.PLAYER_RESPECT_POINTS_RANGE, StatKey.CAR_COUNT, StatKey.MAX_CAR_LEVEL, StatKey.CAREER_LEVEL, StatKey.CAREER_LEVEL_UNLOCKED, StatKey.MAX_CAR_LEVEL, StatKey.DAYS_PLAYED, StatKey.MAXCAR_CAREERMAXLEVEL);
        stats.put("level_stage", level + "_" + block);
        FlurryAgent.onEvent("Career_Stage_Passed", stats);
    }

    /**
     * Sends up to four events per purchase: IAP_complete, First_IAP_Complete once ever, a per-item
     * event and a running total. It then persists the updated counters.
     */
    public static void reportIapComplete(String item) {
        ++iapCount;
        BillingCatalog.PurchaseTier tier = BillingCatalog.PurchaseTier.fromItem(item);
        int rp = tier.getRespectPoints();
        HashMap stats = collectStats(StatKey.CAREER_LEVEL, StatKey.CAREER_LEVEL_UNLOCKED, StatKey.MAX_CAR_LEVEL, StatKey.DAYS_PLAYED, StatKey.MAXCAR_CAREERMAXLEVEL);
        stats.put("Item", item);
        FlurryAgent.onEvent("IAP_complete", stats);
        if (!firstIapDone) {
            HashMap firstStats = collectStats(StatKey.PLAYER_CASH_RANGE, StatKey.PLAYER_RESPECT_POINTS_RANGE, StatKey.CAR_COUNT, StatKey.MAX_CAR_LEVEL, StatKey.CAREER_LEVEL, StatKey.CAREER_LEVEL_UNLOCKED, StatKey.MAX_CAR_LEVEL, StatKey.DAYS_PLAYED, StatKey.MAXCAR_CAREERMAXLEVEL);
            firstStats.put("Item", item);
            FlurryAgent.onEvent("First_IAP_Complete", firstStats);
            firstIapDone = true;
        }

        HashMap perItemStats = collectStats(StatKey.PLAYER_CASH_RANGE, StatKey.PLAYER_RESPECT_POINTS_RANGE, StatKey.CAR_COUNT, StatKey.MAX_CAR_LEVEL, StatKey.CAREER_LEVEL, StatKey.CAREER_LEVEL_UNLOCKED, StatKey.MAX_CAR_LEVEL, StatKey.DAYS_PLAYED, StatKey.MAXCAR_CAREERMAXLEVEL);
        FlurryAgent.onEvent("IAP_complete_" + item, perItemStats);
        HashMap totalStats = collectStats(StatKey.PLAYER_CASH_RANGE, StatKey.PLAYER_RESPECT_POINTS_RANGE, StatKey.CAR_COUNT, StatKey.MAX_CAR_LEVEL, StatKey.CAREER_LEVEL, StatKey.CAREER_LEVEL_UNLOCKED, StatKey.MAX_CAR_LEVEL, StatKey.DAYS_PLAYED, StatKey.MAXCAR_CAREERMAXLEVEL);
        // rp_summ leaves out this purchase, because totalRp is only increased below, while count
        // already includes it.
        totalStats.put("rp_summ", "" + totalRp);
        totalStats.put("count", "" + iapCount);
        FlurryAgent.onEvent("Total_IAP_Complete", totalStats);
        totalRp += rp;
        if (rp > 0) {
            firstBuyPending = true;
        }

        // Saving here keeps firstIapDone and firstBuyPending across restarts.
        saveStats();
    }

    public static void reportOfferComplete(int rp) {
        HashMap stats = collectStats(StatKey.PLAYER_CASH_RANGE, StatKey.PLAYER_RESPECT_POINTS_RANGE, StatKey.CAR_COUNT, StatKey.MAX_CAR_LEVEL, StatKey.CAREER_LEVEL, StatKey.CAREER_LEVEL_UNLOCKED, StatKey.MAX_CAR_LEVEL, StatKey.DAYS_PLAYED);
        stats.put("rp", "" + rp);
        FlurryAgent.onEvent("offer_complete", stats);
    }

    /**
     * Sends race_over_<mode> and, for betandrace, also bet_lvl_<carLevel>. It then updates the
     * race counters unless the mode is tutorial. Any exception, including one from a null mode,
     * silently drops the rest of the work, so the counters can stay unchanged after an event was
     * already sent.
     */
    public static void reportRaceOver(String mode, boolean won, int laps, int raceType, int carLevel, int bet, int rp) {
        try {
            HashMap stats = collectStats(StatKey.PLAYER_CASH_RANGE, StatKey.PLAYER_RESPECT_POINTS_RANGE, StatKey.CAREER_LEVEL, StatKey.MAX_CAR_LEVEL, StatKey.MAXCAR_CAREERMAXLEVEL);
            stats.put("Type", "" + raceType);
            stats.put("carLevel", "" + carLevel);
            stats.put("isRaceWon", "" + won);
            stats.put("distance", "" + laps);
            if (mode.equals("betandrace")) {
                // A bet of 1 is mid and 2 is max; any other value stays min.
                String betTier = "min";
                if (bet == 1) {
                    betTier = "mid";
                }

                if (bet == 2) {
                    betTier = "max";
                }

                stats.put("stake", betTier);
                HashMap betStats = collectStats(StatKey.PLAYER_CASH_RANGE, StatKey.PLAYER_RESPECT_POINTS_RANGE, StatKey.CAREER_LEVEL, StatKey.MAX_CAR_LEVEL, StatKey.MAXCAR_CAREERMAXLEVEL);
                // For example, rp 50 on a win gives 50RP_WON.
                betStats.put("stakes", won ? rp + "RP_WON" : rp + "RP_LOST");
                FlurryAgent.onEvent("bet_lvl_" + carLevel, betStats);
            }

            FlurryAgent.onEvent("race_over_" + mode, stats);
            if (!mode.equals("tutorial")) {
                if (maxLevel == 9) {
                    ++raceCounter;
                    // Fires only once: the flag is saved right away, so later races and restarts
                    // skip it. The first race that qualifies is the 501st counted at level 9.
                    if (raceCounter > 500 && !carLevel10StatsSent && parseVersion(appVersion) >= parseVersion("1.6.4")) {
                        HashMap levelStats = collectStats(new StatKey[] { StatKey.PLAYER_RACING_STATS_LVL_10 });
                        FlurryAgent.onEvent("stats_carlvl_10", levelStats);
                        carLevel10StatsSent = true;
                        saveStats();
                    }
                }

                Integer count = (Integer)raceCountsByMode.get(mode);
                if (count == null) {
                    raceCountsByMode.put(mode, 1);
                } else {
                    raceCountsByMode.put(mode, count + 1);
                }

                // Buckets the race under the current maxLevel, so races run before a level rise
                // stay in the old bucket.
                HashMap raceCounsByLevel = (HashMap)raceCountsByLevel.get(maxLevel);
                if (raceCounsByLevel == null) {
                    raceCounsByLevel = new HashMap();
                    raceCounsByLevel.put(mode, 1);
                    raceCountsByLevel.put(maxLevel, raceCounsByLevel);
                } else {
                    Integer count2 = (Integer)raceCounsByLevel.get(mode);
                    if (count2 == null) {
                        raceCounsByLevel.put(mode, 1);
                    } else {
                        raceCounsByLevel.put(mode, count2 + 1);
                    }
                }

                // Saved after every counted race, so the counts are on disk after each one.
                saveStats();
            }
        } catch (Exception ignored) {
        }

    }

    public static void reportTuningBought(int tuning, int carLevel) {
        HashMap stats = collectStats(StatKey.CAREER_LEVEL, StatKey.CAREER_LEVEL_UNLOCKED, StatKey.MAX_CAR_LEVEL);
        stats.put("Type", "" + tuning);
        stats.put("carLevel", "" + carLevel);
        FlurryAgent.onEvent("tuning_bought", stats);
        // The first-buy event labels this purchase tunning and uses the tuning id as its Type.
        reportFirstBuyAfterPurchase("tunning", tuning);
    }

    public static void reportPaintBought(int paint, int carLevel, boolean wheelsPainted, boolean bodyPainted) {
        HashMap stats = collectStats(StatKey.CAREER_LEVEL, StatKey.CAREER_LEVEL_UNLOCKED, StatKey.MAX_CAR_LEVEL);
        stats.put("Type", "" + paint);
        stats.put("carLevel", "" + carLevel);
        stats.put("isWheelsPainted", "" + wheelsPainted);
        stats.put("isBodyPainted", "" + bodyPainted);
        FlurryAgent.onEvent("paint_bought", stats);
        reportFirstBuyAfterPurchase("paint", paint);
    }

    public static void reportCarPurchased(String carName, int price, String carBrand) {
        HashMap stats = collectStats(StatKey.PLAYER_CASH_RANGE, StatKey.PLAYER_RESPECT_POINTS_RANGE, StatKey.CAR_COUNT, StatKey.CAREER_LEVEL, StatKey.CAREER_LEVEL_UNLOCKED, StatKey.MAX_CAR_LEVEL);
        stats.put("Type", "" + carName);
        FlurryAgent.onEvent("car_purchased", stats);
        // A second, smaller event carries only the car name.
        if (Achievement.isAmericanBrand(carBrand)) {
            HashMap americanStats = new HashMap();
            americanStats.put("Type", "" + carName);
            FlurryAgent.onEvent("car_purchased_america", americanStats);
        }

        // Here the price, not an id, becomes the first-buy Type.
        reportFirstBuyAfterPurchase("car", price);
    }

    public static void reportUpgrade(int type) {
        reportFirstBuyAfterPurchase("upgrade", type);
    }

    /**
     * Acts only while firstBuyPending is set by a respect-point purchase. Clearing and saving the
     * flag makes the event fire once, even when several such purchases came before the next buy.
     */
    private static void reportFirstBuyAfterPurchase(String buyType, int value) {
        if (firstBuyPending) {
            HashMap stats = collectStats(StatKey.PLAYER_CASH_RANGE, StatKey.PLAYER_RESPECT_POINTS_RANGE, StatKey.CAR_COUNT, StatKey.CAREER_LEVEL, StatKey.CAREER_LEVEL_UNLOCKED, StatKey.MAX_CAR_LEVEL);
            stats.put("item", "" + buyType);
            stats.put("Type", "" + value);
            FlurryAgent.onEvent("first_buy_after_purchase", stats);
            firstBuyPending = false;
            saveStats();
        }

    }

    /**
     * The event name uses maxLevel + 1, so maxLevel 3 sends Statistics_By_Car_Level_4, carrying
     * shares over all counted races.
     */
    private static void reportStatsByCarLevel() {
        if (parseVersion(appVersion) >= parseVersion("1.6.2")) {
            HashMap stats = collectStats(new StatKey[] { StatKey.PLAYER_RACING_STATS });
            FlurryAgent.onEvent("Statistics_By_Car_Level_" + (maxLevel + 1), stats);
        }

    }

    /**
     * The event is named by the new maxLevel but filled with shares from the level below. For
     * example, maxLevel 3 sends stats_carlvl_3 with the races run at level 2.
     */
    private static void reportStatsCarLevel() {
        if (parseVersion(appVersion) >= parseVersion("1.6.4")) {
            HashMap stats = collectStats(new StatKey[] { StatKey.PLAYER_RACING_STATS_LVL });
            FlurryAgent.onEvent("stats_carlvl_" + maxLevel, stats);
        }

    }

    private static void reportUserType() {
        if (parseVersion(appVersion) >= parseVersion("1.6.2")) {
            HashMap stats = collectStats(new StatKey[] { StatKey.PLAYER_TYPE });
            FlurryAgent.onEvent("USER_TYPE", stats);
        }

    }

    /**
     * Rounds to the nearest multiple of 5, with an exact half going down. For example, 37 gives 35
     * and 38 gives 40.
     */
    private static int roundToFive(float value) {
        int result = (int)(value / 5.0F) * 5;
        float mod = value % 5.0F;
        if (mod > 2.5F) {
            result += 5;
        }

        return result;
    }

    private static int totalRaceCount() {
        int total = 0;

        for (Integer count : (Collection<Integer>) raceCountsByMode.values()) {
            total += count;
        }

        return total;
    }

    private static int raceCountForLevel(int level) {
        int total = 0;
        HashMap raceCounts = (HashMap)raceCountsByLevel.get(level);
        if (raceCounts != null) {
            for (Integer count : (Collection<Integer>) raceCounts.values()) {
                total += count;
            }
        }

        return total;
    }

    /**
     * Truncates to a whole percent, so 2 of 7 races gives 28. A mode with no entry gives 0 without
     * dividing.
     */
    private static int modeSharePercent(String mode, int total) {
        Integer count = (Integer)raceCountsByMode.get(mode);
        return count == null ? 0 : (int)((float)count / (float)total * 100.0F);
    }

    /**
     * Works like modeSharePercent but within one level bucket. A missing bucket or mode gives 0.
     */
    private static int levelModeSharePercent(int level, String mode, int levelTotal) {
        HashMap raceCounts = (HashMap)raceCountsByLevel.get(level);
        if (raceCounts == null) {
            return 0;
        } else {
            Integer count = (Integer)raceCounts.get(mode);
            return count == null ? 0 : (int)((float)count / (float)levelTotal * 100.0F);
        }
    }

    /**
     * Writes the fields in the exact order loadStats reads them, so adding or moving a field means
     * changing both together, and older files would then be misread. Each map is written as its
     * size followed by that many entries. Any failure is swallowed.
     */
    private static void saveStats() {
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream(2048);
        DataOutputStream dataStream = new DataOutputStream(byteArrayStream);

        try {
            dataStream.writeInt(totalRp);
            dataStream.writeInt(iapCount);
            dataStream.writeBoolean(firstIapDone);
            dataStream.writeBoolean(firstBuyPending);
            dataStream.writeLong(firstLaunchTime);
            dataStream.writeUTF(appVersion);
            dataStream.writeInt(raceCountsByMode.size());

            for (String mode : (Set<String>) raceCountsByMode.keySet()) {
                Integer count = (Integer)raceCountsByMode.get(mode);
                if (count == null) {
                    count = 0;
                }

                dataStream.writeUTF(mode);
                dataStream.writeInt(count);
            }

            dataStream.writeInt(maxLevel);
            dataStream.writeInt(raceCounter);
            dataStream.writeBoolean(carLevel10StatsSent);
            dataStream.writeInt(raceCountsByLevel.size());

            for (Integer level : (Set<Integer>) raceCountsByLevel.keySet()) {
                HashMap levelCounts = (HashMap)raceCountsByLevel.get(level);
                dataStream.writeInt(level);
                dataStream.writeInt(levelCounts.size());

                for (String mode : (Set<String>) levelCounts.keySet()) {
                    Integer levelCount = (Integer)levelCounts.get(mode);
                    if (levelCount == null) {
                        levelCount = 0;
                    }

                    dataStream.writeUTF(mode);
                    dataStream.writeInt(levelCount);
                }
            }

            byteArrayStream.close();
            byte[] buffer = byteArrayStream.toByteArray();
            // Mode 0 is Context.MODE_PRIVATE, which replaces the file's existing contents.
            FileOutputStream fileStream = MainMenu.instance.openFileOutput("flurrysave.dat", 0);
            fileStream.write(buffer, 0, buffer.length);
            fileStream.close();
        } catch (Exception ignored) {
        }

    }

    /**
     * Restores all counters from flurrysave.dat. A missing or short file throws and the exception
     * is ignored. Fields read before the failure keep their new values, and the rest keep whatever
     * they held.
     */
    public static void loadStats() {
        try {
            FileInputStream fis = MainMenu.instance.openFileInput("flurrysave.dat");
            // Reads the whole file in one call, with the buffer sized by available().
            byte[] buff = new byte[fis.available()];
            fis.read(buff);
            fis.close();
            ByteArrayInputStream fbais = new ByteArrayInputStream(buff);
            DataInputStream fdis = new DataInputStream(fbais);
            totalRp = fdis.readInt();
            iapCount = fdis.readInt();
            firstIapDone = fdis.readBoolean();
            firstBuyPending = fdis.readBoolean();
            firstLaunchTime = fdis.readLong();
            appVersion = fdis.readUTF();
            // The maps are replaced, not merged, so any counts held before loading are discarded.
            raceCountsByMode = new HashMap();
            raceCountsByLevel = new HashMap();
            int size = fdis.readInt();

            int i;
            String mode;
            int count;
            for(i = 0; i < size; ++i) {
                mode = fdis.readUTF();
                count = fdis.readInt();
                raceCountsByMode.put(mode, count);
            }

            maxLevel = fdis.readInt();
            raceCounter = fdis.readInt();
            carLevel10StatsSent = fdis.readBoolean();
            size = fdis.readInt();

            for(i = 0; i < size; ++i) {
                int level = fdis.readInt();
                HashMap levelMap = new HashMap();
                int mapSize = fdis.readInt();

                for(int j = 0; j < mapSize; ++j) {
                    mode = fdis.readUTF();
                    count = fdis.readInt();
                    levelMap.put(mode, count);
                }

                raceCountsByLevel.put(level, levelMap);
            }

            fis.close();
            fdis.close();
            fbais.close();
        } catch (Exception ignored) {
        }

    }

    /**
     * Ignores levels that are not above maxLevel, so the level-based events fire only on a rise.
     * Crossing 4 or 7 in one step, for example going from 3 to 5, first sends USER_TYPE. maxLevel
     * is raised before that report is sent.
     */
    public static void setMaxLevel(int level) {
        System.out.println("MAXIMUMLVL " + level);
        if (level > maxLevel) {
            if (maxLevel < 4 && level >= 4 || maxLevel < 7 && level >= 7) {
                maxLevel = level;
                reportUserType();
            }

            maxLevel = level;
            if (level > 0) {
                reportStatsByCarLevel();
                reportStatsCarLevel();
            }

            saveStats();
        }

    }

    /**
     * Only the first recorded launch captures the version and sends ptform_type. Every start saves
     * the stats file.
     */
    public static void onAppStart() {
        if (firstLaunchTime == -1) {
            firstLaunch = true;
            firstLaunchTime = System.currentTimeMillis();
            appVersion = MainMenu.instance.getVersionName();
            HashMap stats = new HashMap();
            stats.put("ptform_type", MainMenu.platform);
            FlurryAgent.onEvent("ptform_type", stats);
        }

        saveStats();
    }

    // Packs each dotted version part into two decimal digits, most significant first.
    private static int parseVersion(String version) {
        // For example, 1.6.4 gives 106040000 and 1.6.2 gives 106020000, so a plain int comparison
        // orders versions whose parts are below 100.
        int result = 0;

        try {
            // An unparsable part ends the loop but keeps the parts already added, so 1.6b gives
            // 100000000.
            String[] nums = version.split("\\.");
            int multyplier = 100000000;
            int len = nums.length;

            String num;
            for(int i = 0; i < len; ++i) {
                num = nums[i];
                result += Integer.parseInt(num) * multyplier;
                multyplier /= 100;
            }
        } catch (Exception ignored) {
        }

        return result;
    }
}
