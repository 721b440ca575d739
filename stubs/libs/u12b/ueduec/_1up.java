// Stand-in for the outside library u12b.ueduec, which no registry serves here: only the member
// the app calls (MainActivity), doing nothing.
package u12b.ueduec;

import android.content.Context;

public final class _1up {

    private _1up() {
    }

    /**
     * Does nothing.
     */
    public static void process(Context context) {
    }
}
