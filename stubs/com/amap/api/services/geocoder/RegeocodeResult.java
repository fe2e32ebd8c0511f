// Stand-in for the AMap search SDK (no registry serves it): the type of a reverse-geocoding answer.
// The app only names it in its listener; no reverse search is ever started, so it holds nothing.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    RegeocodeResult() {
    }
}
