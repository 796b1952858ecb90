/*
 * Bound service whose onBind returns, on every call, the single BassBoosterBinder built with this
 * instance; updateWidget does nothing here.
 */
package com.nordelor.bassbooster;

import android.content.Intent;
import android.os.IBinder;

public class BassBoosterService extends BassBoosterBaseService {
   private final IBinder binder = new BassBoosterBinder(this);


    @Override
    public void updateWidget() {

    }


    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }
}
