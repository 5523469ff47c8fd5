/*
 * Stand-in for androidx.core's GravityCompat (served only as an AAR): the START gravity.
 */
package androidx.core.view;

import android.view.Gravity;

public final class GravityCompat {
    public static final int START = Gravity.START;
}
