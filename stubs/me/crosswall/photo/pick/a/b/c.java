/* Stand-in for the photo picker library (not served by any registry): a grid of the device's
 * images read from MediaStore, with a capped selection and the callbacks the gallery overrides. */
package me.crosswall.photo.pick.a.b;

/** Told when the photos start loading (p) and when they are in the grid (q). */
public interface c {
    void p();

    void q();
}
