/*
 * Feed item with eight final fields, all set by the constructor and read through getters. With no
 * setters, an entry never changes after it is built.
 */
package com.telrilin.analytics;

import android.graphics.Bitmap;

/**
 * One item of the more-games feed: a game with its image, texts, links and RP reward. An item
 * whose file name is "popup" is also offered as the main menu's promo popup.
 */
public final class CareerEntry {
	private final String title;
	private final String author;
	private final String description;
	private final String url;
	private final String downloadUrl;
	/**
	 * The bitmap is kept by reference, not copied.
	 */
	private final Bitmap image;
	private final int priority;
	/**
	 * Compared against "popup" to decide whether the item is also the promo popup.
	 */
	private final String fileName;

	/**
	 * No argument is checked, so any field may hold null.
	 */
	public CareerEntry(String title, String author, String description, String url, String downloadUrl, Bitmap image, int priority, String fileName) {
		this.title = title;
		this.author = author;
		this.description = description;
		this.url = url;
		this.downloadUrl = downloadUrl;
		this.image = image;
		this.priority = priority;
		this.fileName = fileName;
	}

	/** Unique key of the item. */
	public final String getTitle() {
		return title;
	}

	/** The game's name. */
	public final String getAuthor() {
		return author;
	}

	public final String getDescription() {
		return description;
	}

	public final String getUrl() {
		return url;
	}

	public final String getDownloadUrl() {
		return downloadUrl;
	}

	public final Bitmap getImage() {
		return image;
	}

	/** RP reward for installing the game. */
	public final int getPriority() {
		return priority;
	}

	public final String getFileName() {
		return fileName;
	}
}
