/*
 * Final holder class with nothing of its own but the nested TabFragmentListener interface.
 */
package xyz.elnevia.commons;

public final class TabStackHelper {

    /**
     * Told when the tab that holds the fragment is selected or left.
     */
    public interface TabFragmentListener {

        void onTabSelected();

        void onTabDeselected();
    }
}
