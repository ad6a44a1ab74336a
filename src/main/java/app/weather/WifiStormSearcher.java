/*
 * Keeps one lazily created searcher bound to the application context and runs the inherited
 * broadcast search on a background task instead of on the calling thread.
 */
package app.weather;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.tasks.BackgroundTasks;
import app.viewbinding.ViewInjector;

// Singleton searcher that runs the search on a background task.
public final class WifiStormSearcher extends StormSearcher {
	
	private Context context = null;
	private static WifiStormSearcher instance = null;
	
	private WifiStormSearcher(Context context) {
		super();
		this.context = context;
	}

	public static WifiStormSearcher getInstance(Context context) {
		// Only the first call builds the instance; later calls return it and ignore their context
		// argument.
		if (instance == null) {
			// The value that replace returns is kept and handed back to replace once the instance
			// and its Wi-Fi manager are set up.
			ViewInjector injector = ViewInjector.replace(null);
			instance = new WifiStormSearcher(context.getApplicationContext());
			instance.initWifiManager();
			ViewInjector.replace(injector);
		}
		return instance;
	}

	private void initWifiManager() {
		this.wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}
	
	@Override
	public void search() {
		BackgroundTasks.submit(new BackgroundTasks.SafeTask("udpsearch", 0L, "") {

			@Override
			public void execute() {
				try {
					WifiStormSearcher.super.search();
				} catch (Throwable e) {
					// Any Throwable from the search is passed to the default uncaught handler
					// along with the thread running the task.
					Thread.UncaughtExceptionHandler eh = Thread.getDefaultUncaughtExceptionHandler();
					eh.uncaughtException(Thread.currentThread(), e);
				}
				
			}
			
		});
	}
}
