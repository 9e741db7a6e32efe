package com.raltelor.hcis.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * Reads the device position from the GPS provider, or from the network provider when GPS is off.
 * The position is taken once in the constructor from the last known fix and follows later
 * updates; without the location permission it stays at 0.
 */
public class TrackGps implements LocationListener {

    /**
     * One minute in milliseconds: 1000 * 60 = 60000.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    /**
     * In metres. Together with the minute above, it limits how often and after how much movement
     * updates arrive.
     */
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    LocationManager locationManager;
    boolean canGetLocation = false;
    Location location;
    double latitude, longitude;

    /**
     * Needs an Activity context, because showSettingsAlert shows a dialog with it.
     */
    public TrackGps(Context mContext) {
        this.mContext = mContext;
        // Runs only here; later positions arrive only through onLocationChanged.
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // No location service: canGetLocation stays false and the position stays 0.
        if (locationManager == null) {
            return;
        }
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // A location counts as available when one provider is switched on, even before a fix.
        canGetLocation = gpsEnabled || networkEnabled;
        if (!canGetLocation) {
            return;
        }
        // GPS is chosen when both providers are on.
        String provider = gpsEnabled ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        try {
            // Either permission lets the code go on. Coarse alone does not cover the GPS provider,
            // and the SecurityException that can follow is caught below, leaving the position at
            // 0.
            if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // No Looper is passed, so this needs a thread that has one, such as the main
                // thread. Updates are registered before the last position is read.
                locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                location = locationManager.getLastKnownLocation(provider);
                // GPS on but without a fix yet: the network provider may still have one.
                if (location == null && gpsEnabled && networkEnabled) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                // With no last position, latitude and longitude stay 0.0 until the first update.
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers to open the location settings, for when no provider is switched on.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Pengaturan GPS");
        builder.setMessage("GPS tidak aktif. Buka pengaturan lokasi?");
        builder.setPositiveButton("Pengaturan", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Starting an activity from a context that is not an Activity would need
                // FLAG_ACTIVITY_NEW_TASK.
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // This replaces the position taken in the constructor, so later getters return the newest
        // update.
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
