/* Stand-in for the photo picker library (not served by any registry): a grid of the device's
 * images read from MediaStore, with a capped selection and the callbacks the gallery overrides. */
package me.crosswall.photo.pick;

/** Select modes. */
public class a_2 {
    public static final int c = 0; // one photo
    public static final int d = 1; // several photos
}
