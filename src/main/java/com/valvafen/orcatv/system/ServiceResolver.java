/*
 * Reaches a system service through reflection: ServiceManager.getService by name, then the named
 * stub class's static asInterface on the binder. Any failure, a missing class or method, a failed
 * invoke or a bad cast, returns null instead of throwing, so callers must check for null.
 */
package com.valvafen.orcatv.system;

import android.os.IBinder;

import java.lang.reflect.Method;

/**
 * A system service's binder, looked up by name, made into its interface through the stub class's
 * asInterface.
 */
public class ServiceResolver {

    public static Object getService(String serviceName, String stubClassName) {
        try {
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            IBinder binder = (IBinder) getService.invoke(null, serviceName);
            Method asInterface = Class.forName(stubClassName).getMethod("asInterface", IBinder.class);
            return asInterface.invoke(null, binder);
        } catch (Exception e) {
            return null;
        }
    }
}
