package com.bradaro.data;

import org.osmdroid.util.GeoPoint;

/**
 * A state's id and name with its position on the map.
 */
public class StateLocation {
    public int stateId;
    public String name;
    public GeoPoint location;

    public StateLocation(int stateId, String name, GeoPoint location) {
        this.stateId = stateId;
        this.name = name;
        this.location = location;
    }
}
