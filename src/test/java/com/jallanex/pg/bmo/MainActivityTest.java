/*
 * Robolectric tests call the DalbeNix plugin through the activity's Cordova web view after setting
 * the allowed location providers, then collect each plugin result in a queue as callbackId=message
 * and poll it to check the answers.
 */
package com.jallanex.pg.bmo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;

import java.util.concurrent.*;

import org.apache.cordova.*;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit builds a new instance for each test, so every test gets a fresh activity and an empty
	 * answer queue.
	 */
	MainActivity activity = Robolectric.setupActivity(MainActivity.class);
	BlockingQueue<String> answers = new LinkedBlockingQueue<>();

	boolean execute(String action, String providers) throws Exception {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, providers);
		CordovaWebView webView = ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView();
		// The provider string doubles as the callback id, so an answer such as gps=true names the
		// call that produced it.
		return webView.getPluginManager().getPlugin("DalbeNix").execute(action, new JSONArray(), new CallbackContext(providers, webView) {
			@Override
			public void sendPluginResult(PluginResult result) {
				answers.add(getCallbackId() + "=" + result.getStrMessage());
			}
		});
	}

	@Test
	public void answersTrueWithGpsOn() throws Exception {
		assertTrue(execute("gpschecker", "gps"));
		assertEquals("gps=true", answers.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void asksToTurnGpsOnWhenOff() throws Exception {
		assertTrue(execute("gpschecker", "network"));
		// With only network allowed, no answer arrives at first; this call's answer is expected
		// only after the next call.
		assertNull(answers.poll(1, TimeUnit.SECONDS));
		execute("gpschecker", "");
		Thread.sleep(1000);
		assertEquals("network=false", answers.poll());
		IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "network,gps");
		shadowOf(activity).receiveResult(settings.intent, 0, null);
		// The empty callback id shows that this answer belongs to the second call, sent once the
		// settings result returns with gps allowed.
		assertEquals("=true", answers.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void refusesUnknownAction() throws Exception {
		assertFalse(execute("unknown", "network,gps"));
	}
}
