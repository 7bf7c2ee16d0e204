// Stand-in for the Umeng analytics record contract: read from and write to JSON.
package com.umeng.analytics.a;

import org.json.JSONObject;

public interface g {
	void a(JSONObject json);

	void b(JSONObject json) throws Exception;
}
