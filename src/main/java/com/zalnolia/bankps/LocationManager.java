/*
 * Holds the current location as a Point and restores it at startup. loadState reads a saved
 * location string from the session store, or uses the configured default when none is stored, then
 * lets the user manager's last location override it. fromRMS_ records whether the final point came
 * from the stored value. When it did not, a non-blank last-location string from the user manager
 * is added to the location repository as a zip code or an address.
 */
package com.zalnolia.bankps;

public class LocationManager {

    private LPMid mid_;
    private final HttpManager hm_;
    private final Point invalidLocation_ = new Point();

    public LocationManager(final LPMid mid, final HttpManager hm) {
        mid_ = mid;
        hm_ = hm;
        cur_ = new Point();
        // The preset point is overwritten later if loadState parses a location successfully.
        if (ConfigManager.USE_PRESET_LOCATION) {
            cur_.setPoint(ConfigManager.PRESET_LOCATION_LON, ConfigManager.PRESET_LOCATION_LAT);
        }
        // provider_ is an instance field with no initializer, so it is null here and is always
        // created. setLocation parses only when provider_ exists.
        if (provider_ == null) {
            LPUtils.LogD("LPC", "location manual");
            provider_ = new LPLocationProvider();
        }
    }

    boolean loadState(final PackageManagerAndroid pm, final UserManager um) {
        boolean locationExisted = false;
        String initLocation = null;
        fromRMS_ = false;
        try {
            initLocation = pm.readString(pm.sessionDB_, "initlocation");
        } catch (Exception ex) {
            LPUtils.LogD("LPC", "LocationManager-loadState-ex:" + ex.toString());
        }
        if (initLocation != null) {
            try {
                setLocation(initLocation);
                // The flags are set only after setLocation returns, so a parse failure leaves them
                // unchanged.
                locationExisted = true;
                LPUtils.printOutToConsole("location = " + initLocation);
                fromRMS_ = true;
            } catch (Exception e) {
                LPUtils.LogD("LPC", "LocationManager-loadState-e:" + e.toString());
            }
        }
        else{
            try {
                initLocation =  ConfigManager.DEFAULT_LOCATION;
                setLocation(initLocation);
                locationExisted = true;
                LPUtils.printOutToConsole("location = " + initLocation);
                fromRMS_ = false;
            } catch (Exception e) {
                LPUtils.LogD("LPC", "LocationManager-loadState-e1:" + e.toString());
            }
        }
        if (um.lastLocation_ != null) {
            LPUtils.printOutToConsole("um location = " + um.lastLocation_);
            try {
                final Point pre = new Point(cur_.lon_, cur_.lat_);
                setLocation(um.lastLocation_);
                locationExisted = true;
                // fromRMS_ is cleared only if the user manager's location actually moves the
                // point.
                if (cur_.lon_ != pre.lon_ || cur_.lat_ != pre.lat_) {
                    fromRMS_ = false;
                }
            } catch (final Exception ignored) {
                LPUtils.LogD("LPC", "LocationManager-loadState-ignored:" + ignored.toString());
            }
        }

        if (locationExisted && !fromRMS_ && um.lastLocationStr_ != null && um.lastLocationStr_.trim().length() != 0) {
            boolean isZipCode = true;
            try {
                // A value counts as a zip code when it parses as an int: "12345" is Zip, while "12
                // Main St" or a number beyond int range is Addr.
                Integer.parseInt(um.lastLocationStr_);
            } catch (Exception e) {
                isZipCode = false;
            }
            if (isZipCode) {
                mid_.locationRepo_.addLocation("Zip", um.lastLocationStr_);
            } else { // Address
                mid_.locationRepo_.addLocation("Addr", um.lastLocationStr_);
            }
        }
        return locationExisted;
    }

    protected Point cur_;

    boolean fromRMS_;

    private LPLocationProvider provider_;
    /**
     * Point.setPoint does the parsing, and its exceptions reach the caller.
     */
    public void setLocation(String initLocation) throws NumberFormatException {
        if (provider_ != null) {
            cur_.setPoint(initLocation);
        }
    }
            
    public Point getLocation() {
            return cur_;
    }

}
