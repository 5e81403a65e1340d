// Stand-in for the youmi ad creative: size, location type and asset url as strings.
package net.youmi.android.ad.data;

public class Creative {
	private String width;
	private String height;
	private String adLocationType;
	private String assetUrl;

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getAdLocationType() {
		return adLocationType;
	}

	public void setAdLocationType(String adLocationType) {
		this.adLocationType = adLocationType;
	}

	public String getAssetUrl() {
		return assetUrl;
	}

	public void setAssetUrl(String assetUrl) {
		this.assetUrl = assetUrl;
	}

	/** Valid when width and height are positive integers and there is an asset url. */
	public boolean isValid() {
		return isPositiveInt(width) && isPositiveInt(height) && assetUrl != null && assetUrl.length() > 0;
	}

	private static boolean isPositiveInt(String s) {
		try {
			return s != null && Integer.parseInt(s.trim()) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
