// The start command's host (README): starts the app in Robolectric, prints the screen's texts, writes a PNG.
package com.lannoza.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host host = Host.boot().launch();
        host.settle();
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        host.screenshot(png);
        System.out.println("Screen: " + host.activity.getClass().getSimpleName());
        for (String text : host.texts()) System.out.println("  " + text);
        System.out.println("Picture: " + png);
    }
}
