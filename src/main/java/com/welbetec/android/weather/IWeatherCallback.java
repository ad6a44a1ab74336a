package com.welbetec.android.weather;

/**
 * 网络回调Interface
 *
 * @param <T> Result data Generic.
 */
public interface IWeatherCallback<T> {
    /**
     * May be called synchronously on a cache hit or later from the network task.
     */
    void onWeatherLoaded(T result);

    /**
     * Called once instead of onWeatherLoaded, never both.
     */
    void onWeatherFailed(Exception exception);
}
