/*
 * Base fragment for tab screens. It turns on the options menu at creation and forwards page and
 * fragment requests to a Callback found through CallbackUtils. If no Callback is found,
 * showFragment and openPage do nothing. The tab hooks are empty, so subclasses override only the
 * ones they need.
 */
package xyz.elnevia.pixels.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import xyz.elnevia.commons.TabStackHelper;
import xyz.elnevia.commons.utils.CallbackUtils;

public abstract class BaseFragment extends Fragment implements TabStackHelper.TabFragmentListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public LayoutInflater getActivityLayoutInflater() {
        return getActivity().getLayoutInflater();
    }

    protected void showFragment(Fragment fragment) {
        Callback callback = CallbackUtils.getCallback(this, Callback.class);
        if (callback != null) {
            callback.showFragment(fragment);
        }
    }

    protected void openPage(final String dataUrl, final String title) {
        Callback callback = CallbackUtils.getCallback(this, Callback.class);
        if (callback != null) {
            callback.openPage(dataUrl, title);
        }
    }

    /**
     * Receives the requests that showFragment and openPage forward, from whatever
     * CallbackUtils.getCallback resolves for this fragment.
     */
    public interface Callback {

        void openPage(String url, String title);

        void showFragment(Fragment fragment);

    }

    @Override
    public void onTabSelected() {
    }

    @Override
    public void onTabDeselected() {
    }
}
