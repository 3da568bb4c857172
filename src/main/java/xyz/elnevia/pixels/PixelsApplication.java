/*
 * Application subclass that adds nothing to xyz.elnevia.commons.Application.
 */
package xyz.elnevia.pixels;

import xyz.elnevia.commons.Application;

public class PixelsApplication extends Application {
}
