// Small replacement for the rating library: opens the app's own page in the store.
package badabing.lib.apprater;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppRater {
    public static void rateNow(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
