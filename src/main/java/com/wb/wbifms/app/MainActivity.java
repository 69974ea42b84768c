/*
 * Launches the app as a Capacitor bridge activity with its inherited default behavior.
 */
package com.wb.wbifms.app;

import com.getcapacitor.BridgeActivity;

public class MainActivity
       extends BridgeActivity {}
