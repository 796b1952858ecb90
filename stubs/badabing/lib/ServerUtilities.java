// Stand-in for push (GCM) registration: no push server is reached, the call is only logged.
package badabing.lib;

import android.content.Context;
import android.util.Log;

public class ServerUtilities {
    public static void registerWithGCM(Context context) {
        Log.i("ServerUtilities", "registerWithGCM: no push service in this build");
    }
}
