/*
 * Wraps Android's Geocoder in RxJava Singles for three lookups: a name search near a position, a
 * reverse lookup of a stored item's coordinates, and a forward lookup of its address text. Inputs
 * are set beforehand through setSearchParams or setAddressItem and read only when a Single is
 * subscribed. Each lookup turns Geocoder I/O and argument failures into an empty list and maps
 * results to AddressItem through getAddressItems.
 */
package com.syvotix.app.ui.controls;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.dto.AddressItem;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationRepository {
    public static final String N = "LR";

    private final Context context;
    /**
     * Query and center read by doSearchAddresses at subscription time, not when searchAddresses is
     * called.
     */
    String searchStr;
    Double latitude, longitude;

    /**
     * Source of coordinates and address text for the two single-result lookups.
     */
    private AddressItem addressItem;

    public LocationRepository(Context context) {
        this.context = context;
    }

    public void setSearchParams(String searchStr, Double latitude, Double longitude) {
        this.searchStr = searchStr;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setAddressItem(AddressItem addressItem) {
        this.addressItem = addressItem;
    }

    public Single<List<AddressItem>> searchAddresses() {
        // Single.create defers the blocking Geocoder call until subscription and runs it on the
        // subscribing thread; an exception other than the two caught ones reaches the subscriber
        // as onError.
        return Single.create(this::doSearchAddresses);
    }

    private void doSearchAddresses(SingleEmitter<List<AddressItem>> emitter) {
        List<AddressItem> addressItems = new ArrayList<>();
        // Locale "ru" asks Geocoder for results in Russian where the backend has them.
        Geocoder geocoder = new Geocoder(context, Locale.forLanguageTag("ru"));
        List<Address> fromLocationName = null;
        try {
            // Both coordinates are unboxed, so they must be non-null before subscribing. A zero in
            // either one counts as "no position" and gives an unbounded search. Otherwise the
            // search is kept to a box of one degree each way around that position.
            if (latitude != 0 && longitude != 0) {
                // Up to 10 results inside the box; for 55.75, 37.62 that is latitude 54.75 to
                // 56.75 and longitude 36.62 to 38.62.
                fromLocationName = geocoder.getFromLocationName(searchStr, 10, latitude - 1, longitude - 1, latitude + 1, longitude + 1);
            } else {
                fromLocationName = geocoder.getFromLocationName(searchStr, 10);
            }
            L.log(N, "doSearchAddresses(): addresses = " + fromLocationName, IConstants.LOC_SHOW, "LocationRepository");
        } catch (IOException e) {
            L.log(N, "doSearchAddresses(): Error! : grpc failed", IConstants.LOC_SHOW, "LocationRepository", 4);
            emitter.onSuccess(addressItems);
            return;
        } catch (IllegalArgumentException ex) {
            L.log(N, "doSearchAddresses(): Error: ex = " + ex.getMessage(), IConstants.LOC_SHOW, "LocationRepository", 4);
            emitter.onSuccess(addressItems);
            return;
        }
        // returnResults keeps every returned address, unlike returnResult used by the other two
        // lookups.
        returnResults(emitter, fromLocationName, addressItems);
    }

    public Single<List<AddressItem>> getAddressByCoordinates() {
        return Single.create(this::doGetAddressByCoordinates);
    }

    private void doGetAddressByCoordinates(SingleEmitter<List<AddressItem>> emitter) {
        List<AddressItem> addressItems = new ArrayList<>();
        Geocoder geocoder = new Geocoder(context, Locale.forLanguageTag("ru"));
        List<Address> fromLocation = null;
        try {
            // addressItem must be set first; up to 20 matches are requested, but returnResult
            // passes on only the first non-null one.
            fromLocation = geocoder.getFromLocation(addressItem.getLatitude(), addressItem.getLongitude(), 20);
            L.log(N, "doGetAddressByCoordinates(): addresses = " + fromLocation, IConstants.LOC_SHOW, "LocationRepository");
        } catch (IOException e) {
            L.log(N, "doGetAddressByCoordinates(): Error! : grpc failed", IConstants.LOC_SHOW, "LocationRepository", 4);
            emitter.onSuccess(addressItems);
            return;
        } catch (IllegalArgumentException ex) {
            L.log(N, "doGetAddressByCoordinates(): Error! : ex = " + ex.getMessage(), IConstants.LOC_SHOW, "LocationRepository", 4);
            emitter.onSuccess(addressItems);
            return;
        }

        returnResult(emitter, fromLocation, addressItems);
    }

    public Single<List<AddressItem>> getCoordinatesByAddress() {
        return Single.create(this::doGetCoordinatesByAddress);
    }

    private void doGetCoordinatesByAddress(SingleEmitter<List<AddressItem>> emitter) {
        List<AddressItem> addressItems = new ArrayList<>();
        Geocoder geocoder = new Geocoder(context, Locale.forLanguageTag("ru"));
        List<Address> fromLocationName = null;
        try {
            // A null item or null address string falls back to an empty query, and only one match
            // is requested.
            fromLocationName = geocoder.getFromLocationName(addressItem != null && addressItem.getAddressStr() != null
                    ? addressItem.getAddressStr() : "", 1);
            L.log(N, "doGetCoordinatesByAddress(): addresses = " + fromLocationName, IConstants.LOC_SHOW, "LocationRepository");
        } catch (IOException e) {
            L.log(N, "doGetCoordinatesByAddress(): Error! : grpc failed : ex = " + e.getMessage(), IConstants.LOC_SHOW, "LocationRepository", 4);
            emitter.onSuccess(addressItems);
            return;
        } catch (IllegalArgumentException ex) {
            L.log(N, "doGetCoordinatesByAddress(): Error! : ex = " + ex.getMessage(), IConstants.LOC_SHOW, "LocationRepository", 4);
            emitter.onSuccess(addressItems);
            return;
        }
        returnResult(emitter, fromLocationName, addressItems);
    }

    /**
     * Null or empty Geocoder output logs the no-addresses message and emits the empty list passed
     * in; otherwise at most one item is emitted.
     */
    private void returnResult(SingleEmitter<List<AddressItem>> emitter, List<Address> fromLocationName, List<AddressItem> addressItems) {
        if (fromLocationName == null || fromLocationName.isEmpty()) {
            L.log(N, context.getString(R.string.no_addresses_found), IConstants.LOC_SHOW, "LocationRepository");
            emitter.onSuccess(addressItems);
            return;
        }
        emitter.onSuccess(getAddressItems(fromLocationName, true));
    }

    private void returnResults(SingleEmitter<List<AddressItem>> emitter, List<Address> fromLocationName, List<AddressItem> addressItems) {
        if (fromLocationName == null || fromLocationName.isEmpty()) {
            L.log(N, context.getString(R.string.no_addresses_found), IConstants.LOC_SHOW, "LocationRepository");
            emitter.onSuccess(addressItems);
            return;
        }
        emitter.onSuccess(getAddressItems(fromLocationName, false));
    }

    /**
     * Street text joins house number and street name: "12" and "Main St" give "12 Main St", and a
     * number alone keeps its trailing space. Coordinates fill both the plain fields and a LatLng,
     * plus the string from Utils.getLocationStr.
     */
    private List<AddressItem> getAddressItems(List<Address> fromLocationName, boolean singleAddress) {
        L.log(N, "getAddressItems()", IConstants.LOC_SHOW, "LocationRepository");
        List<AddressItem> addressItems = new ArrayList<>();
        for (Address address : fromLocationName) {
            // Null entries are skipped before the singleAddress check, so single mode returns the
            // first non-null address.
            if (address == null) continue;
            StringBuilder sb = new StringBuilder();
            if (!Utils.isEmpty(address.getSubThoroughfare()))
                sb.append(address.getSubThoroughfare()).append(" ");
            if (!Utils.isEmpty(address.getThoroughfare()))
                sb.append(address.getThoroughfare());

            addressItems.add(
                    new AddressItem(
                            address.getCountryName(),
                            address.getLocality(),
                            sb.toString(),
                            "",
                            address.getAdminArea(),
                            address.getPostalCode(),
                            address.getLatitude(),
                            address.getLongitude(),
                            address.getAddressLine(0),
                            new LatLng(address.getLatitude(), address.getLongitude()),
                            Utils.getLocationStr(address.getLatitude(), address.getLongitude())
                    )
            );
            if (singleAddress) break;
        }
        return addressItems;
    }
}
