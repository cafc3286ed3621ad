/*
 * Runs on its own thread to find the device's city and reports it to a Handler as message 111,
 * with "lat" and "city" strings in the data Bundle. Without location permission it reports a fixed
 * city string and returns. Otherwise it reports the network provider's last known location, then
 * prepares a Looper, registers for network updates and loops. Each update is reverse-geocoded and
 * reported until Destroy removes the listener and quits the Looper.
 */
package yuyu.live.thread;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;

public class LocationRunnable implements Runnable {
    private Context mContext;
    private Handler mHandler;
    /**
     * Volatile because run sets it on the worker thread and Destroy reads it from another thread.
     */
    private volatile Looper mLooper;
    public LocationRunnable(Context context, Handler handler){
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void run() {
        String serviceName = Context.LOCATION_SERVICE;
        LocationManager locationManager = (LocationManager) mContext.getSystemService(serviceName);
        String provider = LocationManager.NETWORK_PROVIDER;
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE); //Set the accuracy is high
        criteria.setAltitudeRequired(false); //Set whether you need to get海拔方向数据
        criteria.setBearingRequired(false); //Set whether you need to get方位方向数据
        criteria.setCostAllowed(true);      //Set whether there are associated costs
        criteria.setPowerRequirement(Criteria.POWER_LOW); //Setting the power consumption requirements is the lowest
        // This branch needs both fine and coarse permission missing; either one lets the lookup
        // continue.
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED && PermissionChecker.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("lat", "");
            bundle.putString("city", "Bo星球");
            msg.what = 111;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
            return ;
        }
        // Can be null when the provider has no fix; updateWithNewLocation then sends the fixed
        // fallback city.
        Location location = locationManager.getLastKnownLocation(provider);

//更新当前的Location信息
        updateWithNewLocation(location);

        // requestLocationUpdates without a Looper argument, and the Toast below, both need a
        // Looper on this thread, so one is prepared here and looped at the end, where the updates
        // arrive until Destroy.
        Looper.prepare();
        mLooper = Looper.myLooper();
        // With no network provider, a toast and a fixed failure city are sent instead of
        // registering, and the Looper still runs until Destroy.
        if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {

            // Zero minimum time and distance request every update the provider delivers.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }else {
            Toast.makeText(mContext,"定位失败",Toast.LENGTH_SHORT).show();
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("lat", "");
            bundle.putString("city", "定位失败");
            msg.what = 111;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
        Looper.loop();
    }

    /**
     * Removes the location listener and ends this thread's Looper.
     */
    public void Destroy(){
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        if (mLooper != null) {
            mLooper.quit();
        }
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // A disabled provider sends the fallback city, the same as a null location.
            updateWithNewLocation(null);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
        }
    };

    /**
     * "lat" holds "latitude,longitude"; for example, 31.2 and 121.5 give "31.2,121.5". Geocoding
     * runs on the calling thread and is limited to one address, so at most one message is sent. An
     * IOException or an empty result sends nothing at all; only a null location sends the
     * fallback. "city" is whatever getLocality returns, which can be null.
     */
    private void updateWithNewLocation(Location location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng =  location.getLongitude();
            String latLongString = String.valueOf(lat) + ","+ String.valueOf(lng);
            List<Address> addList = null;
            Geocoder geocoder = new Geocoder(mContext);
            try {
                addList = geocoder.getFromLocation(lat, lng, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addList != null && addList.size() > 0){
                for (int i=0; i<addList.size(); i++){
                    Address ad = addList.get(i);
                    String CityName = ad.getLocality();
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("lat", latLongString);
                    bundle.putString("city", CityName);
                    msg.what = 111;
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }

        }else {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("lat", "");
            bundle.putString("city", "Bo星球");
            msg.what = 111;
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

}
