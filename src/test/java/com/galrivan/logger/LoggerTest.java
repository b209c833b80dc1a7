/*
 * Exercises CyaLoggerModule, CyaSharedPreferences and CyaSession. logs() reads logs back from
 * cya_logger.dat in the files folder, one JSON object a line, and each line's event_info is itself
 * a JSON string. The first test depends on order: events before start are rejected, start writes
 * first_visit then app_start, and UTM values set afterwards ride on the next order. The session
 * test moves the clock with idleFor and builds activities in a set order.
 */
package com.galrivan.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.cyvofen.cake.MainActivity;
import com.cyvofen.cake.module.CyaLoggerModule;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** com.galrivan.logger is instrumented so that its System.currentTimeMillis follows the test's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galrivan.logger")
public class LoggerTest {

    /**
     * The field is initialized per test instance, after Robolectric has made that test's
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @After
    public void destroyMain() {
        // Only some tests build the main activity, so main may still be null here.
        if (main != null) {
            main.destroy();
        }
    }

    /** A promise of the JS side: what it was settled with. */
    static class JsPromise implements Promise {
        String result;

        @Override
        public void resolve(Object value) {
            result = "resolved";
        }

        @Override
        public void reject(String code, String message) {
            // Only the code is kept, so a check reads, for example, "rejected sendCustomEvent".
            result = "rejected " + code;
        }
    }

    /**
     * Reads result right after the call, so it only shows an outcome the module settled
     * synchronously; otherwise it returns null.
     */
    private static String send(CyaLoggerModule logger, String event) {
        JsPromise promise = new JsPromise();
        logger.sendCustomEvent(event, JavaOnlyMap.of(), promise);
        return promise.result;
    }

    private List<JSONObject> logs() throws Exception {
        List<JSONObject> logs = new ArrayList<>();
        for (String line : Files.readAllLines(new File(app.getFilesDir(), "cya_logger.dat").toPath())) {
            logs.add(new JSONObject(line));
        }
        return logs;
    }

    private static JSONObject eventInfo(JSONObject log) throws Exception {
        return new JSONObject(log.getString("event_info"));
    }

    @Test
    public void loggerWritesFirstVisitAppStartAndOrders() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        CyaLoggerModule logger = (CyaLoggerModule) ((ReactApplication) app).getReactNativeHost().getReactApplicationContext().getNativeModule("CyaLoggerModule");
        // Before setProject and start, custom events are rejected with code sendCustomEvent.
        assertEquals("rejected sendCustomEvent", send(logger, "early"));

        logger.setProject("cake", "cake_app");
        JsPromise started = new JsPromise();
        logger.start("", "id", "secret", "token", started);
        assertEquals("resolved", started.result);
        List<JSONObject> logs = logs();
        // On a fresh install, start writes first_visit with a device id and then app_start.
        assertEquals("first_visit", eventInfo(logs.get(0)).getString("event_name"));
        assertNotNull(eventInfo(logs.get(0)).getJSONObject("event_value").getJSONObject("device_info").getString("device_id"));
        assertEquals("app_start", eventInfo(logs.get(1)).getString("event_name"));
        assertEquals("official", eventInfo(logs.get(1)).getJSONObject("event_value").getString("app_channel"));
        assertEquals("cake_app", logs.get(1).getString("app_name"));
        assertEquals(0, logger.getStatus());

        logger.setUtmSource("wechat");
        // "summer" is refused while "A_summer" is accepted, and appending concatenates, so the
        // order carries "A_summerB_sale".
        assertFalse(logger.setUtmCampaign("summer"));
        assertTrue(logger.setUtmCampaign("A_summer"));
        assertTrue(logger.appendUtmCampaign("B_sale"));
        // The nested array and map are expected in event_value with key order and types kept: 2.5,
        // true, ["book",2].
        logger.sendOrder(JavaOnlyMap.of("price", 2.5, "paid", true, "items", JavaOnlyArray.of("book", 2),
                "user", JavaOnlyMap.of("level", 1)), new JsPromise());
        assertEquals("resolved", send(logger, "after_order"));
        logger.start("", "id", "secret", "token", new JsPromise());

        logs = logs();
        // The four lines are first_visit, app_start, the order and after_order: the second start
        // adds none.
        assertEquals(4, logs.size());
        JSONObject order = logs.get(2);
        assertEquals("wechat", order.getString("utm_source"));
        assertEquals("A_summerB_sale", order.getString("utm_campaign"));
        assertEquals("{\"price\":2.5,\"paid\":true,\"items\":[\"book\",2],\"user\":{\"level\":1}}",
                eventInfo(order).getJSONObject("event_value").toString());
        // The campaign rode on the order only; the custom event sent right after it no longer has
        // utm_campaign.
        assertFalse(logs.get(3).has("utm_campaign"));
    }

    @Test
    public void deviceIdStaysTheSame() {
        String deviceId = CyaSharedPreferences.deviceId(app);
        // 32 characters, and the same value on a second call, so it is stored rather than made
        // anew.
        assertEquals(32, deviceId.length());
        assertEquals(deviceId, CyaSharedPreferences.deviceId(app));
    }

    @Test
    public void sessionIsNewAfterMoreThan20SecondsInBackground() {
        CyaSession session = new CyaSession();
        // Bound before the activity is built, so its lifecycle callbacks reach the session from
        // the first create.
        session.bindActivityLifecycle(app);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        String first = session.getIdentity();
        assertEquals(16, first.length());

        main.pause().stop();
        // Exactly 20 seconds in the background keeps the session, and 21 seconds below gives a new
        // one, so the limit is strictly more than 20.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        main.restart().resume();
        assertEquals(first, session.getIdentity());

        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        main.restart().resume();
        assertNotEquals(first, session.getIdentity());

        // Going on to another activity is no leaving, however long the first one was shown.
        String second = session.getIdentity();
        ActivityController<Activity> next = Robolectric.buildActivity(Activity.class);
        main.pause();
        next.setup();
        // main stops only after next is set up, so at no moment are all activities stopped.
        main.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        next.pause();
        // A third activity is set up before next stops, again leaving one in the foreground
        // throughout.
        Robolectric.buildActivity(Activity.class).setup();
        next.stop();
        assertEquals(second, session.getIdentity());
    }
}
