/*
 * Keeps the running application object in a static field set in onCreate, so getInstance returns
 * null until the platform creates the application.
 */
package com.welbetec.android;

import app.base.AppContextProvider;

public final class BsApplication_
    extends AppContextProvider
{
    private static AppContextProvider INSTANCE_ = null;
    
    
    public static AppContextProvider getInstance() {
        return INSTANCE_;
    }
    
    @Override
    public void onCreate() {
        INSTANCE_ = this;
        initAppComponents();
        super.onCreate();
    }
    
    private void initAppComponents() {
    }

}
