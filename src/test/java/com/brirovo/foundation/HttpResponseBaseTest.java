package com.brirovo.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirovo.LocalServer;
import com.brirovo.ServerTest;
import com.brirovo.utils.HttpConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import yu.ji.layout.Yu;
import yu.ji.layout.net.HttpResponseBase;

/** How every answer reaches the screens: the JSON overloads and the status listener. */
public class HttpResponseBaseTest extends ServerTest {
	private final List<String> seen = new ArrayList<String>();

	/** Records what the screens' overrides and the listener are told. */
	private HttpResponseBase handler() {
		HttpResponseBase handler = new HttpResponseBase() {
			@Override
			public void onSuccess(JSONObject json) {
				seen.add("object " + json.optString("code"));
				super.onSuccess(json);
			}

			@Override
			public void onSuccess(JSONArray json) {
				seen.add("array " + json.length());
				super.onSuccess(json);
			}
		};
		handler.setOnStatusChangeListener(new HttpResponseBase.OnStatusChangeListener() {
			public void onStart() {
				seen.add("start");
			}

			public void onProgress(int process, int total) {
			}

			public void onSuccess() {
				seen.add("success");
			}

			public void onFailed() {
				seen.add("failed");
			}

			public void onFinish() {
				seen.add("finish");
			}
		});
		return handler;
	}

	@Test
	public void objectAnswer() {
		Yu.Http().post(RuntimeEnvironment.getApplication(), HttpConfig.HTTP_GET_VERSION, HttpConfig.getDefaultParams(), handler());
		LocalServer.waitFor(() -> seen.contains("finish") && seen.contains("success"));
		// loopj parses the body on a thread of its own, so the finish may come before the answer
		assertTrue(seen.remove("finish"));
		assertEquals("[start, object 200, success]", seen.toString());
	}

	@Test
	public void arrayAnswer() {
		// as the request thread of AsyncHttpClient hands a 200 answer over
		handler().sendSuccessMessage(200, null, "[\"海边\",\"古镇\"]".getBytes());
		LocalServer.waitFor(() -> !seen.isEmpty());
		assertEquals("[array 2, success]", seen.toString());
	}

	@Test
	public void failedRequestTellsTheListenerOnce() {
		Yu.Http().post(RuntimeEnvironment.getApplication(), HttpConfig.HTTP.replace("/api", "/nothing"), HttpConfig.getDefaultParams(), handler());
		LocalServer.waitFor(() -> seen.contains("finish") && seen.contains("failed"));
		assertTrue(seen.remove("finish"));
		assertEquals("[start, failed]", seen.toString());
	}
}
