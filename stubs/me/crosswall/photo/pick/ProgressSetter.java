/* Stand-in for the photo picker library (not served by any registry): a grid of the device's
 * images read from MediaStore, with a capped selection and the callbacks the gallery overrides. */
package me.crosswall.photo.pick;

/** Told when the photos start loading and when they are in the grid. */
public interface ProgressSetter {
    void showProgress();

    void hideProgress();
}
