/*
 * Obtains the device's coordinates for an activity, falling back to a fixed default pair, and
 * computes distances between coordinate pairs. getMyLocation checks the permission, lazily gets
 * the LocationManager and a listener, then queries the network, passive and GPS providers in that
 * order. For each enabled provider it registers the shared listener and stores that provider's
 * last known fix in the location, latitude and longitude fields. getLocation reads those fields,
 * and stopLocationListener unregisters the listener until the next getMyLocation call. The static
 * getDistance helpers treat any zero coordinate as missing.
 */
package com.syvotix.app.ui.controls;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Utils;
import com.syvotix.app.ui.activities.base.BaseActivity;

public class LocationTracker {

    public static final String LOG_TAG = "LT";

    /**
     * Minimum time between updates in milliseconds (60 * 1000 = 60000). Despite the name, it is
     * passed for all three providers.
     */
    private static final int GPS_PROVIDER_PERIOD                        = 60 * 1000;                    // 1 min
    /**
     * Minimum movement in metres before an update is sent; it is likewise shared by every provider
     * registration.
     */
    private static final int GPS_PROVIDER_MIN_DISTANCE                  = 3;                            // 3 meters

    /**
     * Used only to pick a log label in onStatusChanged; the values 0, 1 and 2 match
     * LocationProvider's constants of the same names.
     */
    static final int OUT_OF_SERVICE                                     = 0;
    static final int TEMPORARILY_UNAVAILABLE                            = 1;
    static final int AVAILABLE                                          = 2;

    /**
     * Holds the fix from whichever provider was read last, and a null makes getLocation return the
     * default pair. The field is public, so outside code can also replace it.
     */
    public Location location = null;

    private LocationManager locationManager;
    /**
     * Copied from a non-null fix and left at 0 until one is read. getDistance treats a 0
     * coordinate as missing.
     */
    private double latitude = 0;
    private double longitude = 0;
    private LocationListener locationListener;

    /**
     * Only creates the listener; no location service is touched until getMyLocation supplies an
     * activity.
     */
    public LocationTracker() {
        locationListener = getLocationListener();
    }


    /**
     * Always returns a two-element array, latitude then longitude, and never null. Without
     * permission it may show the system request and returns the cached or default pair at once.
     * The answer to that request arrives in the activity later, so this call never waits for it.
     */
    public Double[] getMyLocation(BaseActivity activity) {
        if (!Utils.checkLocationPermission(activity)) {
            String showDialog = Utils.getStringPref("permissions_request_location_show");
            L.log(LOG_TAG, "getMyLocation(): showDialog = " + showDialog + " : NO Permissions! -> PERMISSIONS_REQUEST_LOCATION -> return", IConstants.LOC_SHOW, "LocationRepository", 4);
            // An empty preference or one equal to "show" lets the permission dialog appear; any
            // other stored value suppresses it.
            if (Utils.isEmpty(showDialog) || showDialog.contentEquals("show")) {
                ActivityCompat.requestPermissions(activity, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        321);
            }
            return getLocation();
        }

        L.log(LOG_TAG, "getMyLocation()", IConstants.LOC_SHOW, "LocationRepository", 4);
        // stopLocationListener sets the listener to null, so a call after stopping builds a new
        // listener before registering it.
        if (locationListener == null) {
            locationListener = getLocationListener();
        }
        // The manager is looked up once and cached. A null result leaves the field null, so the
        // lookup is retried on the next call.
        if (locationManager==null) {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager==null) {
                L.log(LOG_TAG, "getMyLocation(): locationManager = null -> return", IConstants.LOC_SHOW, "LocationRepository", 4);
                return getLocation();
            }
        }

        // getting NETWORK STATUS
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // The registered listener ignores fixes, so this registration never updates the
            // fields; the value used comes only from getLastKnownLocation just below.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, GPS_PROVIDER_PERIOD, GPS_PROVIDER_MIN_DISTANCE, locationListener);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                L.log(LOG_TAG, "getMyLocation(): NETWORK_PROVIDER: latitude = " + latitude + " : longitude = " + longitude, IConstants.LOC_SHOW, "LocationRepository", 4);
                // A fix counts only when both coordinates are non-zero. For example, a fix at
                // latitude 0 falls through to the passive provider, with the fields still holding
                // its values.
                if (latitude!=0 && longitude!=0) {
                    return getLocation();
                }
            }
        }
        // end NETWORK STATUS

        // getting PASSiVE STATUS
        if (locationManager.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, GPS_PROVIDER_PERIOD, GPS_PROVIDER_MIN_DISTANCE, locationListener);
            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                L.log(LOG_TAG, "getMyLocation(): PASSIVE_PROVIDER: latitude = " + latitude + " : longitude = " + longitude, IConstants.LOC_SHOW, "LocationRepository", 4);
                if (latitude!=0 && longitude!=0) {
                    return getLocation();
                }
            }
        }
        // end PASSiVE STATUS

        // getting GPS STATUS
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, GPS_PROVIDER_PERIOD, GPS_PROVIDER_MIN_DISTANCE, locationListener);
            // When GPS is enabled, this read decides the result. A null makes getLocation return
            // the default pair even though latitude and longitude still hold an earlier provider's
            // values. A non-null fix is kept even with a zero coordinate.
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                L.log(LOG_TAG, "getMyLocation(): GPS_PROVIDER: latitude = " + latitude + " : longitude = " + longitude, IConstants.LOC_SHOW, "LocationRepository", 4);
            }
        }
        // end GPS STATUS

        return getLocation();
    }


    /**
     * The result is a new array each call, built from the latitude and longitude fields. The
     * location field serves only as the null gate and in the log line.
     */
    public Double[] getLocation() {
        Double[] location;
        if (this.location==null) {
            L.log(LOG_TAG, "getLocation(): location = null : -> getLocationDefault()", IConstants.LOC_SHOW, "LocationRepository", 4);
            return getLocationDefault();
        }
        L.log(LOG_TAG, "getLocation(): lat, lng = " + this.location.getLatitude() + ", " + this.location.getLongitude(), IConstants.LOC_SHOW, "LocationRepository", 4);
        location = new Double[]{latitude, longitude};
        return  location;
    }


    /**
     * Builds a fresh array on every call, so a caller changing its copy affects no other caller.
     */
    public Double[] getLocationDefault() {
        Double[] location = new Double[]{55.75222, 37.61556};          // Moscow
        L.log(LOG_TAG, "getLocationDefault(): MOSCOW : lat, lng = 55.75222, 37.61556", IConstants.LOC_SHOW, "LocationRepository", 4);
        return location;
    }


    /**
     * A second call returns at the null check, and so does a tracker that never had the location
     * permission and so never registered the listener.
     */
    public void stopLocationListener() {
        if (locationListener == null || locationManager == null) return;
        // The same listener is registered with every provider queried, so one removeUpdates drops
        // all of those registrations.
        locationManager.removeUpdates(locationListener);
        // Nulling the listener makes a repeat call return early and makes getMyLocation create a
        // new listener.
        locationListener = null;
    }


    /**
     * Stores the new listener in the field as well as returning it, so the assignments in the
     * constructor and getMyLocation hold the same object.
     */
    private LocationListener getLocationListener() {
        return locationListener = new LocationListener() {

            // Left empty, so delivered updates are discarded; the fields change only when
            // getMyLocation reads a last known location.
            public void onLocationChanged(Location location) {
            }

            public void onProviderDisabled(String provider) {
                L.log(LOG_TAG, "onProviderDisabled: provider = " + provider, IConstants.LOC_SHOW, "LocationRepository");
            }
            public void onProviderEnabled(String provider) {
                L.log(LOG_TAG, "onProviderEnabled: provider = " + provider, IConstants.LOC_SHOW, "LocationRepository");
            }
            // A status outside 0 to 2 keeps the "?" label.
            public void onStatusChanged(String provider, int status, Bundle extras) {
                String state = "?";
                switch (status) {
                    case OUT_OF_SERVICE:
                        state = "OUT_OF_SERVICE";
                        break;
                    case TEMPORARILY_UNAVAILABLE:
                        state = "TEMPORARILY_UNAVAILABLE";
                        break;
                    case AVAILABLE:
                        state = "AVAILABLE";
                        break;
                }
                L.log(LOG_TAG, "onProviderEnabled: provider = " + provider + " : status = " + state, IConstants.LOC_SHOW, "LocationRepository");
            }
        };
    }


    /**
     * Returns the distance in kilometres, delegating with convertToMiles set to false.
     */
    public static Float getDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        return getDistance(latitude1, longitude1, latitude2, longitude2, false);
    }


    public static Float getDistance(double latitude1, double longitude1, double latitude2, double longitude2, Boolean convertToMiles) {

        float distance = 0;
        // Any coordinate exactly 0 counts as missing and gives 0, so points on the equator or
        // prime meridian also give 0.
        if (latitude1 == 0 || longitude1 == 0 || latitude2 == 0 || longitude2 == 0) {
            return distance;
        }

        try {
            float[] results = new float[2];
            // distanceBetween writes the distance in metres to results[0] and the initial bearing
            // to results[1]; only the distance is read.
            Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
            distance = results[0];
            if (distance == 0) {
                return distance;
            }

            // For example, 1609.344 m becomes 1.609344 km, and 1.0 mile when convertToMiles is
            // true.
            distance = distance / 1000;                     // metres to kilometres
            // A null convertToMiles throws on unboxing inside the try, so the method returns 0.
            if (convertToMiles) {
                distance = distance / (float) 1.609344;     // kilometres to miles
            }
        } catch (Exception e) {
            distance = 0;
        }
        return distance;
    }


    /**
     * Applies the same zero rule but returns metres with no unit conversion; an exception leaves
     * the result at 0.
     */
    public static Float getDistanceInMeters(double latitude1, double longitude1, double latitude2, double longitude2) {

        float distance = 0;
        if (latitude1 == 0 || longitude1 == 0 || latitude2 == 0 || longitude2 == 0) {
            return distance;
        }

        try {
            float[] results = new float[2];
            Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
            distance = results[0];
        } catch (Exception e) {
        }
        return distance;
    }


    public static Float getDistance(double latitude1, double longitude1, String latitudec2, String longitudec2) {
        return getDistance(latitude1, longitude1, latitudec2, longitudec2, false);
    }


    public static Float getDistance(double latitude1, double longitude1, String latitudec2, String longitudec2, Boolean convertToMiles) {

        // A string that Utils.isEmpty reports as empty is parsed as "0" and then stops at the zero
        // check. A non-numeric string throws NumberFormatException here, outside the try.
        double latitude2 = Double.parseDouble((Utils.isEmpty(latitudec2))
                ? "0"
                : latitudec2);
        double longitude2 = Double.parseDouble((Utils.isEmpty(longitudec2))
                ? "0"
                : longitudec2);
        float distance = 0;
        if (latitude1 == 0 || longitude1 == 0 || latitude2 == 0 || longitude2 == 0) {
            return distance;
        }

        try {
            float[] results = new float[2];
            Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);
            distance = results[0];
            if (distance == 0) {
                return distance;
            }
            distance = distance / 1000;                     // metres to kilometres
            if (convertToMiles) {
                // This overload divides by 1.609, not 1.609344, so its miles come out about 0.02%
                // larger. For example, 16.09 km gives 10.0 here but about 9.998 from the double
                // overload.
                distance = distance / (float) 1.609;        // kilometres to miles
            }
        } catch (Exception e) {
            distance = 0;
        }
        return distance;
    }
}
