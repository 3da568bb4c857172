/*
 * Carries the image URL of a single wallpaper, exposed read-only through getUrl.
 */
package xyz.elnevia.pixels.data;

/**
 * One wallpaper of an API list.
 */
public class Wallpaper {

    private String url;

    public String getUrl() {
        return url;
    }
}
