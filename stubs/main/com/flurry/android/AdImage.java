// Stand-in for a Flurry AppCircle offer image: holds the encoded image bytes.
package com.flurry.android;

public final class AdImage {
	private final byte[] imageData;

	public AdImage(byte[] imageData) {
		this.imageData = imageData;
	}

	public byte[] getImageData() {
		return imageData;
	}
}
