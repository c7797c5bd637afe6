// Stand-in for a ShareSDK share platform (cn.sharesdk.framework) and the content handed to it.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public abstract String getName();

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void set(String key, Object value) {
			params.put(key, value);
		}

		public Object get(String key) {
			return params.get(key);
		}

		public void setTitle(String title) {
			set("title", title);
		}

		public String getTitle() {
			return (String) get("title");
		}

		public void setTitleUrl(String titleUrl) {
			set("titleUrl", titleUrl);
		}

		public String getTitleUrl() {
			return (String) get("titleUrl");
		}

		public void setText(String text) {
			set("text", text);
		}

		public String getText() {
			return (String) get("text");
		}

		public void setImagePath(String imagePath) {
			set("imagePath", imagePath);
		}

		public String getImagePath() {
			return (String) get("imagePath");
		}

		public void setUrl(String url) {
			set("url", url);
		}

		public String getUrl() {
			return (String) get("url");
		}
	}
}
