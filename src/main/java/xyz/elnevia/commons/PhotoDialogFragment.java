/*
 * Shows one image full screen, loaded by Glide from a file or URL given in the fragment arguments,
 * with the file preferred. Once the bitmap is ready, a PhotoViewAttacher is attached to the image
 * view and reports taps back here, and each tap fades the toolbar in or out. Load failures go to
 * an overridable hook that does nothing by default. The attacher and view references live only
 * between onViewCreated and onDestroyView.
 */
package xyz.elnevia.commons;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

import xyz.elnevia.commons.utils.BundleUtils;
import xyz.elnevia.commons.utils.FragmentUtils;

public class PhotoDialogFragment extends BaseStyleDialogFragment
        implements PhotoViewAttacher.OnViewTapListener {

    private PhotoViewAttacher photoAttacher;
    private ImageView imageView;

    /**
     * @deprecated Use {@link PhotoDialogFragment$Builder} instead.
     */
    @Deprecated
    public PhotoDialogFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo;
    }

    protected File getFile() {
        return BundleUtils.getFile(getArguments(), "KEY_FILE");
    }

    protected String getUrl() {
        return getArguments().getString("KEY_URL");
    }

    /**
     * The file wins over the URL: with both set, the file is shown, and with neither set this
     * throws IllegalArgumentException during view creation.
     */
    private Object getImageSource() {
        Object source = getFile();
        if (source == null) {
            source = getUrl();
            if (source == null) {
                throw new IllegalArgumentException("file == null and url == null");
            }
        }
        return source;
    }

    protected void setupPhotoAttacher(Bitmap resource, Object model) {
        // Created only after Glide delivers the bitmap, so taps before the first successful load
        // are not reported.
        photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher.setOnViewTapListener(this);
    }

    @Override
    public int getDefaultTheme() {
        return R.style.Theme_AppCompat_NoActionBar_FullScreen;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // Taps arriving when FragmentUtils reports the fragment invalid are ignored before
        // getActivity() is used to load animations.
        if (FragmentUtils.isInvalid(this)) {
            return;
        }
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            // Toggle rule: INVISIBLE fades in to VISIBLE, while any other state, including GONE,
            // fades out to INVISIBLE.
            if (toolbar.getVisibility() == View.INVISIBLE) {
                Animation in = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.abc_fade_in);
                toolbar.startAnimation(in);
                toolbar.setVisibility(View.VISIBLE);
            } else {
                Animation out =
                        AnimationUtils.loadAnimation(getActivity(), R.anim.abc_fade_out);
                toolbar.startAnimation(out);
                toolbar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs first so the toolbar is found and set up before the image starts loading.
        super.onViewCreated(view, savedInstanceState);
        imageView = ButterKnife.findById(view, R.id.image);
        loadImage(imageView);
    }

    protected void loadImage(final ImageView target) {
        Object source = getImageSource();
        // The source is an Object because it may be a File or a String; Glide decodes it as an
        // ARGB_8888 bitmap, fits it to the view and caches the source data on disk.
        Glide.with(this)
                .load(source)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .animate(android.R.anim.fade_in)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<Object, Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model,
                                     Target<Bitmap> target,
                                     boolean isFromMemoryCache, boolean isFirstResource) {
                        PhotoDialogFragment.this.setupPhotoAttacher(resource, model);
                        // Returning false leaves Glide to put the bitmap into the image view
                        // itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, Object model,
                                     Target<Bitmap> target,
                                     boolean isFirstResource) {
                        onLoadFailed(e, model);
                        // Returning false leaves Glide's default failure handling in place after
                        // the hook runs.
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * Subclasses override this to react to a failed load; the default ignores it.
     */
    protected void onLoadFailed(Exception e, Object model) {

    }

    @Override
    public void onDestroyView() {
        // Releases the attacher and drops view references before super.onDestroyView(), so no image view is
        // held afterwards.
        if (photoAttacher != null) {
            photoAttacher.cleanup();
            photoAttacher = null;
        }
        imageView = null;
        super.onDestroyView();
    }

}
