/*
 * Keeps the BassBoosterService passed at construction and returns it from getService to code that
 * binds.
 */
package com.nordelor.bassbooster;

import android.os.Binder;

public class BassBoosterBinder extends Binder 
{
    final BassBoosterService service;
    public BassBoosterBinder(BassBoosterService service) 
    {
        this.service = service;
    }

    BassBoosterService getService() 
    {
        return this.service;
    }
}
