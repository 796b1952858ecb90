package com.nordelor.bassbooster;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, which starts no service by itself: does what Android does
 * when the launcher icon is tapped. It starts HomeActivity, creates BassBoosterService, hands the
 * activity's bindService the service's own binder and delivers the startService intents to it.
 * Run alone (mvn -q test -Dtest=AppStart) it saves target/home.png and prints the screen's texts;
 * the tests start the app through launch().
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    Application app;
    ServiceController<BassBoosterService> service;
    ActivityController<HomeActivity> home;
    private int startId = 0;

    static AppStart launch() {
        AppStart start = new AppStart();
        start.app = RuntimeEnvironment.getApplication();
        start.service = Robolectric.buildService(BassBoosterService.class).create();
        shadowOf(start.app).setComponentNameAndServiceForBindService(
                new ComponentName(start.app, BassBoosterService.class), start.service.get().onBind(null));
        start.home = Robolectric.buildActivity(HomeActivity.class).setup();
        start.deliverStarts();
        return start;
    }

    /** Hands every intent passed to startService since the last call to the service's start command. */
    void deliverStarts() {
        shadowMainLooper().idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, ++startId);
        }
        shadowMainLooper().idle();
    }

    @Test
    public void start() throws Exception {
        View decor = launch().home.get().getWindow().getDecorView();
        decor.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
        printTexts(decor);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
