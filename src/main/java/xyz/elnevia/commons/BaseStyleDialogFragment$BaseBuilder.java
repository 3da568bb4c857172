/*
 * Holds a dialog's layout, title, theme and toolbar background and writes them under fixed keys
 * that BaseStyleDialogFragment reads from its arguments, where zero or null means default.
 */
package xyz.elnevia.commons;

import android.os.Bundle;

public class BaseStyleDialogFragment$BaseBuilder<T extends BaseStyleDialogFragment$BaseBuilder> {

    protected int layout;
    protected String title;
    protected int theme;
    protected int toolbarBackground;

    protected Bundle toBundle() {
        Bundle args = new Bundle();
        args.putInt("KEY_THEME", theme);
        args.putInt("KEY_LAYOUT", layout);
        args.putInt("KEY_TOOLBAR_BACKGROUND", toolbarBackground);
        args.putString("KEY_TITLE", title);
        return args;
    }
}
