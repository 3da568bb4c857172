/*
 * Adds a file and an image URL to the base builder's arguments, under keys that
 * PhotoDialogFragment reads back.
 */
package xyz.elnevia.commons;

import android.os.Bundle;

import java.io.File;

import xyz.elnevia.commons.utils.BundleUtils;

public class PhotoDialogFragment$BaseBuilder<T extends PhotoDialogFragment$BaseBuilder>
        extends BaseStyleDialogFragment$BaseBuilder<T> {

    private String url;
    private File file;

    @Override
    protected Bundle toBundle() {
        Bundle args = super.toBundle();
        args.putString("KEY_URL", url);
        BundleUtils.putFile(args, "KEY_FILE", file);
        return args;
    }

    @SuppressWarnings("unchecked")
    public T setFile(File file) {
        this.file = file;
        // The unchecked cast lets setters chain in subclasses; it holds when T is the subclass
        // itself, as PhotoDialogFragment$Builder declares.
        return  (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setUrl(String url) {
        this.url = url;
        return (T) this;
    }
}
