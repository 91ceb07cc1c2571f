package com.brinoria.kuaidi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brinoria.kuaidi.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import tracking.TrackingQueryServer;

/**
 * The start: runs the app in its host (Robolectric) from the real manifest and resources, with the
 * tracking query stub behind the proxy setting, prints the screen and writes target/screen.png.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TrackingQueryServer server = new TrackingQueryServer("stubs/shipments.txt", 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        MainActivity activity = AppTestSupport.startMain();

        TabLayout tabs = activity.findViewById(R.id.tab_main);
        int current = ((ViewPager) activity.findViewById(R.id.vp_main)).getCurrentItem();
        System.out.println("== " + activity.getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println((i == current ? "[" : " ") + tabs.getTabAt(i).getText() + (i == current ? "]" : " "));
        }
        for (String row : AppTestSupport.rows(AppTestSupport.showTab(activity, current))) {
            System.out.println("  " + row);
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
        server.stop();
    }
}
