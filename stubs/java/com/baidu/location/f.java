// Stand-in for the Baidu location SDK: its background service, which does nothing here.
package com.baidu.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class f extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
