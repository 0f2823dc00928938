// Stand-in for AMap's 2D map SDK UiSettings (not served): the map's controls, kept as set.
package com.amap.api.maps2d;

public class UiSettings {
    boolean zoomControls = true;
    boolean myLocationButton;
    boolean scaleControls;
    int logoPosition;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }
}
