package com.syvotix.app.ui.activities.main.map;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The host's geocoder for a test: it knows the places a test gives it and answers the app's
 * Geocoder calls from them, as the device's geocoding service would (by name: the places whose
 * address line holds the text, inside the box when one is given; by point: the places nearest
 * first). Robolectric's own shadow keeps its answers per Geocoder object, which the app creates
 * itself.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    private static final List<Address> PLACES = new ArrayList<>();

    public static void place(String addressLine, String city, double latitude, double longitude) {
        Address address = new Address(new Locale("ru"));
        address.setAddressLine(0, addressLine);
        address.setLocality(city);
        address.setCountryName("Россия");
        address.setThoroughfare(addressLine);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.add(address);
    }

    @Resetter
    public static void reset() {
        PLACES.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>(PLACES);
        found.sort(Comparator.comparingDouble(a -> Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address address : PLACES) {
            if (address.getAddressLine(0).toLowerCase().contains(locationName.toLowerCase())) found.add(address);
        }
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
                                                double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
        List<Address> found = new ArrayList<>();
        for (Address address : getFromLocationName(locationName, PLACES.size())) {
            if (address.getLatitude() >= lowerLeftLatitude && address.getLatitude() <= upperRightLatitude
                    && address.getLongitude() >= lowerLeftLongitude && address.getLongitude() <= upperRightLongitude) found.add(address);
        }
        return found.subList(0, Math.min(maxResults, found.size()));
    }
}
