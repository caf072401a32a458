// Stand-in for the portal server: method codes for login/register/SMS/reset/head picture/certification (B4021, B4025, B4026, B4027, B1005, B1006).
package com.iflytek.housekeep.server;

class AccountMethods {

    // Filled by the issue for: login/register/SMS/reset/head picture/certification (B4021, B4025, B4026, B4027, B1005, B1006).
    static void register(PortalServer s) {
    }
}
