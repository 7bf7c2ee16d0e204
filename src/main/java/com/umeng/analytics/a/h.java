/*
 * Holds an optional o value in field a on top of the parent's state and converts it to and from
 * JSON. Writing emits a's fields first and then the parent's, while reading takes the parent's
 * fields and then swaps in a freshly parsed o only when its a() returns true.
 */
package com.umeng.analytics.a;

import android.content.Context;

import com.umeng.common.Log;

import org.json.JSONObject;

/**
 * 客户端启动时的快照数据。
 */
public class h extends l_2 implements g {
	o a;

	public h() {
	}

	public h(Context ctx, String appkey) {
		this.e = appkey;

		// 构造地址信息
		this.a = o.a(ctx);
	}

	public void a(o l) {
		a = l;
	}

	/// Json
	public void c(JSONObject json) throws Exception {
		if (a != null) {
			this.a.b(json);
		}
	}

	/**
	 * The parsed o replaces a only if its a() returns true, so a failed parse keeps the previous
	 * value.
	 */
	public void d(JSONObject json) throws Exception {
		o l = new o();
		l.a(json);
		if (l.a()) {
			this.a = l;
		}
	}

	@Override
	public boolean a() {
		if (a == null && com.umeng.analytics.g.i) {
			Log.c("MobclickAgent", "missing location info in Launch");
		}
		return super.a();
	}

	@Override
	public void a(JSONObject json) {
		// Null input is ignored; any exception is printed and swallowed, which may leave a
		// unchanged.
		if (json != null) {
			try {
				super.a(json);
				d(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void b(JSONObject json) throws Exception {
		c(json);
		super.b(json);
	}

	/**
	 * On an exception the stack trace is printed and the partly filled object is returned, not
	 * null.
	 */
	public JSONObject b() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			b(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
