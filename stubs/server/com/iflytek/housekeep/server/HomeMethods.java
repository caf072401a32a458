// Stand-in for the portal server: method codes for home tiles, banners, areas, service-type tree.
package com.iflytek.housekeep.server;

class HomeMethods {

    // Filled by the issue for: home tiles, banners, areas, service-type tree.
    static void register(PortalServer s) {
    }
}
