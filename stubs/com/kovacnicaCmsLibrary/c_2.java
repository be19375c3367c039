/* Stand-in for the ad CMS library (not served by any registry): no banner, no message, no ads;
 * it reports ready at once so no screen waits on it. */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

public class c_2 {

    /** The listener of a screen that the CMS serves. */
    public interface a_2 {
        void a_(boolean ready);
        void a(String name);
        void b(String name);
        void c(String name);
        void d(String name);
        void e(String name);
        void f(String name);
        void g(String name);
        void j(String name);
        void m(String name);
        void b();
        void l_();
    }

    private static boolean loaded;

    /** Registers the listener; the first time the loading starts, and it is ready at once. */
    public static void a(Activity activity, a_2 listener) {
        if (!loaded) {
            loaded = true;
            listener.b();
        }
        listener.a_(true);
    }

    public static void a(Activity activity) {
    }

    /** Whether the message of that name is loaded: never. */
    public static boolean a(Activity activity, String name) {
        return false;
    }

    /** Whether a message is showing. */
    public static boolean b() {
        return false;
    }

    public static void b(Activity activity, String name) {
    }

    public static ViewGroup c(Activity activity, String name) {
        return null;
    }

    /** Shows the message of that name; false when there is none. */
    public static boolean d(Activity activity, String name) {
        return false;
    }

    public static ArrayList<com.kovacnicaCmsLibrary.b.b> e(Activity activity, String name) {
        return new ArrayList<>();
    }

    public static ViewGroup f(Activity activity, String name) {
        return null;
    }
}
