// Stand-in for the outside library u12b.ueduec, which no registry serves here: only the member
// the app calls (MainActivity), doing nothing.
package u12b.ueduec;

import android.content.Context;

public final class bi {

    private bi() {
    }

    /**
     * Does nothing.
     */
    public static void b(Context context) {
    }
}
