// Stand-in for Capacitor's BridgeActivity: Capacitor's Android library needs the Android Gradle build and
// can't be built here. It plays the host's part that Capacitor plays for Cordova plugins: Cordova's real
// activity reads res/xml/config.xml, makes its web view and plugin manager, and loads the page.
package com.getcapacitor;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class BridgeActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
