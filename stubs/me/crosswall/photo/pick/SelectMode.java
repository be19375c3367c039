/* Stand-in for the photo picker library (not served by any registry): a grid of the device's
 * images read from MediaStore, with a capped selection and the callbacks the gallery overrides. */
package me.crosswall.photo.pick;

public class SelectMode {
    public static final int SINGLE = 0;
    public static final int MULTIPLE = 1;
}
