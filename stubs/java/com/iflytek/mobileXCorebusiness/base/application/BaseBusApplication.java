// Stand-in for the maker's business framework: the Application base class; it adds nothing here.
package com.iflytek.mobileXCorebusiness.base.application;

import android.app.Application;

public class BaseBusApplication extends Application {
}
