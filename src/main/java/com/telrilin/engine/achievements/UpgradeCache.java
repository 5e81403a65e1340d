/*
 * Parses a record table into static lookup arrays of upgrade entries and answers price and lookup
 * queries from them. load() reads the table through WorldRecords.getWorldRecordTable(0), parses it
 * into group 0 and sets loaded; its loading flag makes a reentrant call return at once. Records
 * are stored in entries by group, car variant, type and level. For each type and variant,
 * bestEntries keeps the lowest-priced record seen. getEntry and isAvailable read entries, so they
 * find data only after a parse has filled it.
 */
package com.telrilin.engine.achievements;

import com.game.api.WorldRecords;

public final class UpgradeCache
{
	private static UpgradeEntry[][][][] entries = new UpgradeEntry[2][2][10][100];
	private static UpgradeEntry[][] bestEntries = new UpgradeEntry[10][2];
	
	public static boolean loaded = false;
	public static boolean enabled = false;
	public static boolean loading = false;
	public static int minValue = -10;
	
	public static void parseEntries(final String source, final int group)
	{
		String[] lines = source.split("~~");
		for (final String line : lines)
		{
			if (line.equals(""))
			{
				continue;
			}
			
			// A record needs exactly five "~"-separated fields, in the order type, car id, level,
			// name, price; a record with any other count is skipped without error.
			String[] words = line.split("~");
			
			if (words.length != 5)
			{
				continue;
			}
			
			UpgradeEntry entry;
			try
			{
				int carId = Integer.valueOf(words[1]);
				// Car id 800 maps to variant 1 and every other id maps to 0, so all other cars
				// share one slot set.
				int car = variantOf(carId);
				int type = Integer.valueOf(words[0]);
				String name = words[3];
				int level = Integer.valueOf(words[2]);
				int price = Integer.valueOf(words[4]);
				
				entry = new UpgradeEntry(name, level, price, 0, type, carId);
				// Indexes must fit the array bounds (group 0-1, type 0-9, level 0-99); otherwise
				// the exception is caught below and only this record is lost. A repeated key
				// overwrites the earlier entry.
				entries[group][car][type][level] = entry;
				
				if (bestEntries[type][car] == null)
				{
					bestEntries[type][car] = new UpgradeEntry(name, level, price, 0, type, carId);
				}
				else
				{
					// A strictly lower price replaces the stored one, so when prices tie the first
					// record read stays.
					if (bestEntries[type][car].getPrice() > price)
					{
						bestEntries[type][car] = new UpgradeEntry(name, level, price, 0, type, carId);
					}
				}				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static final UpgradeEntry getEntry(final int group, final int id, final int car, final int level)
	{
		// id is one-based here: id 1 reads type slot 0, while parseEntries stores the type field
		// unshifted.
		return entries[group][variantOf(car)][id - 1][level] == null ? null : entries[group][variantOf(car)][id - 1][level];
	}
	
	private static final int variantOf(int car) {
		return car == 800 ? 1 : 0;
	}
	
	public static boolean isAvailable(final int car, final int type, final int level, final int nByte) {
		try {
			// Only group 0 is consulted; a missing entry counts as price 0.
			final int price = entries[0][variantOf(car)][type][level] != null ? entries[0][variantOf(car)][type][level].getPrice() : 0;
			// Returns true when the price is 0 or greater than nByte. For example, price 500 with
			// nByte 300 gives true, and with nByte 600 gives false.
			if (price == 0 || price>nByte) {
				return true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static final String readSource() {
		String source=null;
		try
		{
			source = WorldRecords.getWorldRecordTable(0);
			// An empty table is turned into null, so load needs only one check for "no data".
			if (source==null || source.equals("")) {
				source = null;
			}
		}
		catch (Exception e)
		{
			source = null;
		}
		return source;
	}
	
	public static void load()
	{
		if (loading)
		{
			return;
		}
		// The flag is set before reading and cleared on every exit path, including the
		// empty-source return.
		loading = true;
		
		String record = readSource();
		
		System.out.println("");
		
		if (record == null || record.equals(""))
		{
			loading = false;
			return;
		}
		
		try
		{
			// loaded is not cleared first, so slots missing from a new table keep the values from
			// an earlier parse.
			parseEntries(record, 0);
			loaded = true;
		}
		catch (Exception e)
		{
			loaded = false;
			e.printStackTrace();
		}
		loading = false;
	}
	
	
}
