/*
 * Stand-in for CondomContext of the condom library (com.oasisfeng.condom), which is not served
 * here. The real class wraps a Context so that an SDK cannot wake up other apps through it; this
 * stand-in only wraps the Context and passes every call through. Members: the ones the app calls.
 */
package com.oasisfeng.condom;

import android.content.Context;
import android.content.ContextWrapper;

public class CondomContext extends ContextWrapper {
    private final String tag;

    private CondomContext(Context base, String tag) {
        super(base);
        this.tag = tag;
    }

    /** Wraps {@code base} for the SDK named {@code tag}. */
    public static CondomContext wrap(Context base, String tag) {
        return new CondomContext(base, tag);
    }

    @Override
    public Context getApplicationContext() {
        return this;
    }

    @Override
    public String toString() {
        return "CondomContext[" + tag + "]";
    }
}
