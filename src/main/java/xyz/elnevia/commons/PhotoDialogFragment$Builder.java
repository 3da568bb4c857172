package xyz.elnevia.commons;

import android.support.v4.app.FragmentManager;

public class PhotoDialogFragment$Builder extends PhotoDialogFragment$BaseBuilder<PhotoDialogFragment$Builder> {

    public PhotoDialogFragment show(FragmentManager fragmentManager) {
        PhotoDialogFragment fragment = new PhotoDialogFragment();
        // Arguments are built and handed over through setArguments() before show, under a fixed tag.
        fragment.setArguments(toBundle());
        fragment.show(fragmentManager, "PHOTO_DIALOG_FRAGMENT");
        return fragment;
    }
}
