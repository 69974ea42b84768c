// Stand-in for AndroidX AppCompat's AppCompatActivity, the type of Cordova's activity: the real one needs
// resources and R classes that only the Android Gradle build generates. A plain Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {}
