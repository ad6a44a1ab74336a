/*
 * Lazily creates a single DeviceSettings instance that holds the application context rather than
 * the caller's context.
 */
package app.devices;

import android.content.Context;

import app.viewbinding.ViewInjector;

public final class ConfigStoreFactory extends DeviceSettings {
  private static ConfigStoreFactory instance;
  private Context context;

  private ConfigStoreFactory(Context context) {
    this.context = context;

  }
  public static ConfigStoreFactory getInstance(Context context) {
    if (instance == null) {
      // replaceNotifier hands back the previous notifier, which is restored once init has run, so
      // construction and init run with a null notifier.
      ViewInjector previousNotifier = ViewInjector.replaceNotifier(null);
      instance = new ConfigStoreFactory(context.getApplicationContext());
      instance.init();
      ViewInjector.replaceNotifier(previousNotifier);
    }
    return instance;
  }

  private void init() {

  }
}
