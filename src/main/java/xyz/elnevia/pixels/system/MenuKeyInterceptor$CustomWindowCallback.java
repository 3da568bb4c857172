/*
 * Wraps a window callback so menu key events go to the activity first and reach the wrapped
 * callback only when the activity does not handle them.
 */
package xyz.elnevia.pixels.system;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.internal.view.WindowCallbackWrapper;
import android.view.KeyEvent;
import android.view.Window;

import java.lang.ref.WeakReference;

class MenuKeyInterceptor$CustomWindowCallback extends WindowCallbackWrapper {
		/**
		 * Weak, so the window callback does not keep a finished activity alive; once it is
		 * collected, every event passes straight through.
		 */
		private WeakReference<AppCompatActivity> activityRef;

		public MenuKeyInterceptor$CustomWindowCallback(Window.Callback callback, AppCompatActivity activity) {
			super(callback);
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			AppCompatActivity activity = this.activityRef.get();

			if (activity != null && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
				if (activity.dispatchKeyEvent(event)) return true;
			}

			return super.dispatchKeyEvent(event);
		}

	}
