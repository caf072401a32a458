// Stand-in for the portal server: method codes for person info, messages, feedback, favourites lists, version record.
package com.iflytek.housekeep.server;

class MeMethods {

    // Filled by the issue for: person info, messages, feedback, favourites lists, version record.
    static void register(PortalServer s) {
    }
}
