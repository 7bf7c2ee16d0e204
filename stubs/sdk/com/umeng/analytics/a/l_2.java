// Stand-in for the Umeng analytics record base: carries the app key, kept in JSON as "appkey".
package com.umeng.analytics.a;

import org.json.JSONObject;

public abstract class l_2 {
	protected String e;

	/** True when the app key is set. */
	public boolean a() {
		return e != null && !e.isEmpty();
	}

	public void a(JSONObject json) {
		e = json.optString("appkey", null);
	}

	public void b(JSONObject json) throws Exception {
		json.put("appkey", e);
	}
}
