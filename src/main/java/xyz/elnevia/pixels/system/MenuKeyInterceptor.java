/*
 * Installs the menu key wrapper on an AppCompat activity's window, which is reached by reading the
 * activity's private mDelegate field and then that delegate's mWindow field by reflection.
 */
package xyz.elnevia.pixels.system;

import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import org.apache.commons.lang3.reflect.FieldUtils;

public final class MenuKeyInterceptor {

	public static void install(AppCompatActivity activity) {
		// A failed field lookup is ignored and leaves the window callback unchanged.
		try {
			Window window = getWindow(activity);
			Window.Callback callback = window.getCallback();
			window.setCallback(new MenuKeyInterceptor$CustomWindowCallback(callback, activity));
		} catch (Exception e) {
		}
	}

	private static Window getWindow(AppCompatActivity activity) throws IllegalAccessException {
		Object delegate = FieldUtils.getField(activity.getClass(), "mDelegate", true).get(activity);
		return (Window) FieldUtils.getField(delegate.getClass(), "mWindow", true).get(delegate);
	}


}
