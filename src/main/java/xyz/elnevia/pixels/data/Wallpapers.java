/*
 * Wraps the wallpaper array of a list response, with a list that starts empty rather than null.
 */
package xyz.elnevia.pixels.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A list as the API gives it: {"wallpapers": [...]}.
 */
public class Wallpapers {

    private List<Wallpaper> wallpapers = new ArrayList<>();

    public List<Wallpaper> getWallpapers() {
        return wallpapers;
    }
}
