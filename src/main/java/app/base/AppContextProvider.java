package app.base;

/**
 * The app's Application: BaseApplication's setup plus what the app needs before its first screen.
 */
public class AppContextProvider extends BaseApplication {
}
