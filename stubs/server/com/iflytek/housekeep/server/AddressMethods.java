// Stand-in for the portal server: method codes for addresses, areas under a code.
package com.iflytek.housekeep.server;

class AddressMethods {

    // Filled by the issue for: addresses, areas under a code.
    static void register(PortalServer s) {
    }
}
