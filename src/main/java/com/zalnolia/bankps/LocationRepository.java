/*
 * Keeps an ordered history of location entries, each stored as type, ":" and value, with the
 * newest last. It holds at most five entries each of Zip, Addr, and any other type, which is
 * counted as GPS. Three counters track how many of each are held. saveState joins the entries with
 * "|" under the location_history key, and loadState splits that string back and recounts the
 * types.
 */
package com.zalnolia.bankps;

import java.util.Vector;

final class LocationRepository {
    private static final String RECORD_SEPARATOR = "|";
    private static final String FIELD_SEPARATOR = ":";
    private final Vector locations_ = new Vector();

    int gpsNumber_ = 0;
    int addrNumber_ = 0;
    int zipNumber_ = 0;

    void addLocation(final String type, final String value) {
        final String tmp = type + FIELD_SEPARATOR + value;

        // An identical type:value entry is removed first, so adding it again moves it to the end
        // instead of counting it twice.
        for (int i = 0, sz = locations_.size(); i < sz; i++) {

            final String lastLocation = (String) locations_.elementAt(i);
            if (tmp.equals(lastLocation)) {
                locations_.removeElementAt(i);
                // The counter is chosen by prefix, matching how loadState counts entries.
                if (tmp.startsWith("Zip")) {
                    zipNumber_--;
                } else if (tmp.startsWith("Addr")) {
                    addrNumber_--;
                } else {
                    gpsNumber_--;
                }
                break;
            }
        }

        if (type.equals("Zip")) {
            // At five entries of a type, the oldest of that type is removed first. For example,
            // adding a sixth Zip drops the first Zip and the count stays 5.
            if (zipNumber_ >= 5) {
                removeFirstSameTypeLocation(type);
                zipNumber_--;
            } 
            zipNumber_++;           
        } else if (type.equals("Addr")) {
            if (addrNumber_ >= 5) {
                removeFirstSameTypeLocation(type);
                addrNumber_--;
            } 
            addrNumber_++;
        } else {
            if (gpsNumber_ >= 5) {
                removeFirstSameTypeLocation(type);
                gpsNumber_--;
            } 
            gpsNumber_++;
        }
        locations_.addElement(tmp);
    }
    
    private void removeFirstSameTypeLocation(final String type) {
        for (int i = 0, sz = locations_.size(); i < sz; i++) {
            final String loc = (String) locations_.elementAt(i);
            // Matches by prefix, so the first entry in the vector whose text starts with the type
            // is the one removed.
            if (loc.startsWith(type)) {
                locations_.removeElementAt(i);
                break;
            }
        }
    }

    /**
     * The value is everything after the first ":", so "Addr:1:2" yields "1:2".
     */
    String getValue(final int index) {
        final String tmp = (String) locations_.elementAt(index);
        final int ps = tmp.indexOf(FIELD_SEPARATOR);
        return tmp.substring(ps + 1);
    }

    String getType(final int index) {
        final String tmp = (String) locations_.elementAt(index);
        // With no ":" in the entry, ps is -1 and substring(0, -1) throws.
        final int ps = tmp.indexOf(FIELD_SEPARATOR);
        return tmp.substring(0, ps);
    }

    int getLocationCount() {
        return locations_.size();
    }

    void loadState(final PackageManagerAndroid pm) {
        try {
            String temp = null;
            int curr_ps = 0;
            int last_ps = 0;
            // For example, "Zip:12345|Addr:Main St" loads two entries: one Zip and one Addr.
            final String tmp = pm.readString(pm.sessionDB_, "location_history");
            LPUtils.printOutToConsole("Location History=" + tmp);
            if (tmp != null && !tmp.equals("")) {
                curr_ps = tmp.indexOf(RECORD_SEPARATOR, last_ps);
                // Only a "|" after index 0 starts the loop. A string that begins with "|" skips
                // the loop and is kept whole as one entry.
                if (curr_ps > 0) {
                    while (curr_ps > 0) {
                        temp = tmp.substring(last_ps, curr_ps);
                        locations_.addElement(temp);
                        if (temp.startsWith("Zip")) {
                            zipNumber_++;
                        } else if (temp.startsWith("Addr")) {
                            addrNumber_++;
                        } else {
                            gpsNumber_++;
                        }
                        last_ps = curr_ps + 1;
                        curr_ps = tmp.indexOf(RECORD_SEPARATOR, last_ps);
                    }
                }
                // The text after the last "|", or the whole string when there is none, is always
                // added. A trailing "|" therefore adds an empty entry.
                temp = tmp.substring(last_ps);
                locations_.addElement(temp);
                if (temp.startsWith("Zip")) {
                    zipNumber_++;
                } else if (temp.startsWith("Addr")) {
                    addrNumber_++;
                } else {
                    gpsNumber_++;
                }
            }
        } catch (final Exception ex) {
            // On any failure the entries are cleared, but the counters keep their values.
            locations_.removeAllElements();
            LPUtils.LogD("LPC", "LocationRepository-loadState-ex:" + ex.toString());
        }
    }

    void saveState(final PackageManagerAndroid pm) {
        // An empty history is stored as "", which loadState treats as no entries.
        String tmp = "";
        for (int i = 0, sz = locations_.size(); i < sz; i++) {
            if (i == 0) {
                tmp = (String) locations_.elementAt(i);
            } else {
                tmp = tmp + RECORD_SEPARATOR + (String) locations_.elementAt(i);
            }
        }
        try {
            pm.storeString(pm.sessionDB_, "location_history", tmp);
        } catch (final Exception ex) {
            LPUtils.LogD("LPC", "LocationRepository-saveState-ex:" + ex.toString());
        }
    }
    
    /**
     * Clears the entries and all three counters in memory only; nothing is stored until saveState
     * runs.
     */
    void removeAll() {
        if (locations_ != null) {
            locations_.removeAllElements();
        }
        gpsNumber_ = 0;
        addrNumber_ = 0;
        zipNumber_ = 0;
    }
}
