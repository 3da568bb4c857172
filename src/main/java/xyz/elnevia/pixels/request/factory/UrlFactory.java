/*
 * Builds every backend API URL from one base address, so all endpoints move together when the base
 * changes. In debug launch mode every path gains a /d prefix, e.g. getTagUrl("sky") yields the
 * base followed by "/d/api/tag/sky".
 */
package xyz.elnevia.pixels.request.factory;

import xyz.elnevia.pixels.data.Category;
import xyz.elnevia.pixels.system.LaunchMode;

public final class UrlFactory {

	public static String getRecentUrl() {
		return getBaseUrl() + "/api/recent";
	}

	public static String getTagUrl(String tag) {
		return getBaseUrl() + "/api/tag/" + tag;
	}

	/**
	 * Uses the category's id, not its name, as the last path segment.
	 */
	public static String getCategoryUrl(Category category) {
		return getBaseUrl() + "/api/category/" + category.getId();
	}

	public static String getFeaturedUrl() {
		return getBaseUrl() + "/api/featured";
	}

	public static String getCategoriesUrl() {
		return getBaseUrl() + "/api/categories";
	}

	public static String getTagsUrl() {
		return getBaseUrl() + "/api/tags";
	}

	/**
	 * The system property pixels.api.base, when set, points the app at another server.
	 */
	private static String getBaseUrl() {
		return System.getProperty("pixels.api.base", "http://api.backend.example") + (LaunchMode.isDebug() ? "/d" : "");
	}

}
