/*
 * Holds one parsed upgrade record (name, level, price, type and group) and exposes it through
 * getters.
 */
package com.telrilin.engine.achievements;

public final class UpgradeEntry {

	private final String name;
	private final int level;
	private final int price;
	@SuppressWarnings("unused")
	private final int bonus;
	private final int type;
	private final int group;
	
	
	/**
	 * The bonus argument is ignored and 0 is stored. UpgradeCache passes the raw car id as group,
	 * not its 0/1 variant.
	 */
	public UpgradeEntry(final String name, final int level, final int price, final int bonus, final int type, final int group){
		this.name=name;
		this.level=level;
		this.price=price;
		this.bonus=0;
		this.type=type;
		this.group=group;
	}
	
	public final int getType() {
		return type;
	}

	public final String getName() {
		return name;
	}

	public final int getPrice() {
		return price;
	}

	public final int getLevel() {
		return level;
	}

	public final int getGroup() {
		return group;
	}

}
