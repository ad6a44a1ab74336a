/*
 * Holds the offline and updated labels, read once from resources when the class loads.
 */
package app.weather;

import com.welbetec.welbetec.wc.R;

import app.AppContext;

public class StatusStrings {

	public static final String offlineText = AppContext.getContext().getString(R.string.common_offline);
	public static final String updatedText = AppContext.getContext().getString(R.string.common_updated);
}
