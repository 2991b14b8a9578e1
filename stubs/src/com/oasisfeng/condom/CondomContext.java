/*
 * Stand-in for CondomContext of the condom library (com.oasisfeng.condom), which is not served
 * here. The real class wraps a Context so that an SDK cannot wake up other apps through it; this
 * stand-in only wraps the Context: every call passes through to it, except getApplicationContext,
 * which returns the wrapper itself so that the SDK keeps holding the wrapper. Members: the ones
 * the app calls.
 */
package com.oasisfeng.condom;

import android.content.Context;
import android.content.ContextWrapper;

public class CondomContext extends ContextWrapper {
    private CondomContext(Context base) {
        super(base);
    }

    /** Wraps {@code base} for the SDK named {@code tag}. */
    public static CondomContext wrap(Context base, String tag) {
        return new CondomContext(base);
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }
}
