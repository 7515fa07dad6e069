// Stand-in for the com.directions.route router's listener: hears how a route request went.
package com.directions.route;

import com.google.android.gms.maps.model.PolylineOptions;

public interface RoutingListener {
    void onRoutingFailure();

    void onRoutingStart();

    void onRoutingSuccess(PolylineOptions rectOptions);

    void onLimitReached();
}
