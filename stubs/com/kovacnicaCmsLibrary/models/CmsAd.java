/* Stand-in for the ad CMS library (not served by any registry): no banner, no message, no ads;
 * it reports ready at once so no screen waits on it. */
package com.kovacnicaCmsLibrary.models;

/** A native ad. */
public class CmsAd {
}
