/*
 * Stand-in for FadingActionBar's FadingActionBarHelper. The served
 * com.github.manuelpeinado.fadingactionbar:fadingactionbar 2.2.2 is an apklib (sources built on
 * ActionBarSherlock and the old support-v4 jar) that this build cannot use. Main.java only declares
 * a field of this type and never makes or calls one, so the class has no members.
 */
package com.manuelpeinado.fadingactionbar;

public class FadingActionBarHelper {
}
