// stubs/: stand-in for ShareSDK and its OnekeyShare (sharing), a hosted service that can't be had here; it lets the app's code run.
package cn.sharesdk.framework;

/**
 * ShareSDK 的替身：一个分享平台（只有名称）和分享内容 ShareParams。
 */
public class Platform {

	private final String name;

	/**
	 * The real Platform is abstract and is got from ShareSDK by name; here any name builds one.
	 */
	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** 分享内容 */
	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String imageUrl;

		public ShareParams(String title, String text, String url, String imageUrl) {
			this.title = title;
			this.text = text;
			this.url = url;
			this.imageUrl = imageUrl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}
}
