// Stand-in for the portal server: method codes for search, hot words, providers, staff, comments, favourites, service types of provider/staff.
package com.iflytek.housekeep.server;

class ProviderMethods {

    // Filled by the issue for: search, hot words, providers, staff, comments, favourites, service types of provider/staff.
    static void register(PortalServer s) {
    }
}
