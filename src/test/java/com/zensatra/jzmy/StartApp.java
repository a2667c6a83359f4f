package com.zensatra.jzmy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README: start command): launches MyActivity, follows the
 * intent it starts into MainActivity and prints what the WebView then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppHarness {
    @Test
    public void start() {
        launch();
        System.out.println("Started: " + main.getClass().getName());
        System.out.println("Loaded URL: " + lastUrl());
        System.out.println("JavaScript interfaces: android=" + android.getClass().getName()
                + ", appstore=" + appstore.getClass().getName());
    }
}
