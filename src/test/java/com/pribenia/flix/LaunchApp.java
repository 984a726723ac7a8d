package com.pribenia.flix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import java.io.File;
import java.util.List;
import localservers.LocalServers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: starts the local servers, points the app's settings at them, launches the manifest's LAUNCHER
 * activity under Robolectric and writes a screenshot of each screen it reaches to target/screens/.
 * mvn -q test -Dtest=LaunchApp   (not matched by surefire's *Test pattern, so it runs only when named)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        LocalServers servers = LocalServers.start(0);
        try {
            TestSetup.pointAt(servers);
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) throw new AssertionError("no LAUNCHER activity in the manifest of " + pkg);
            intent.setClassName(pkg, found.get(0).activityInfo.name);
            for (int screen = 1; intent != null && screen <= 6; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                Activity a = Robolectric.buildActivity(cls, intent).setup().get();
                ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
                File out = new File("target/screens/" + screen + "-" + cls.getSimpleName() + ".png");
                Screenshots.save(a, out);
                System.out.println("Screen " + screen + ": " + cls.getName() + " -> " + out.getAbsolutePath());
                // The screens' own threads work in real time: the next screen is waited for up to 10 s.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                    ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                if (intent != null && intent.getComponent() == null) intent = null;
            }
        } finally {
            servers.stop();
        }
    }
}
