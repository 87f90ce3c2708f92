/*
 * Holds a JSON object under construction and produces its URL-encoded UTF-8 text; subclasses add
 * string fields to root or to a nested parentElement.
 */
package cn.zenmetro.abl.network;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonString {
	protected String str = null;
	protected JSONObject root;
	protected JSONObject parentElement;

	public JsonString(String rootName) {
		root = new JSONObject();
		str = null;
	}

	public JsonString(String rootName, String parentName) {
		root = new JSONObject();
		parentElement = new JSONObject();
		str = null;
		try {
			// parentElement is stored by reference in root, so later additions to it appear in
			// root's output.
			root.put(parentName, parentElement);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public String jsonToString() {
		String s = null;
		try {
			// Once str is set, later changes to root no longer affect the output; any encoding
			// failure returns null.
			if (this.str != null) {
				s = URLEncoder.encode(this.str, "utf-8");
			} else {
				this.str = root.toString();
				s = URLEncoder.encode(this.str, "utf-8");
			}
		} catch (Exception e) {
		}
		return s;
	}

	protected void addElement(JSONObject node, String name, String value) {

		if (node != null && name != null) {

			String tmpvalue = value;

			if (TextUtils.isEmpty(tmpvalue)) {
			}
			try {
				node.put(name, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
