// Stand-in for the portal server: method codes for create/list/cancel/rate orders, and moving an order to its next state outside the wire format.
package com.iflytek.housekeep.server;

class OrderMethods {

    // Filled by the issue for: create/list/cancel/rate orders, and moving an order to its next state outside the wire format.
    static void register(PortalServer s) {
    }
}
