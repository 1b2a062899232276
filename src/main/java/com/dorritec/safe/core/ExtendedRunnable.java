/*
 * A Runnable that also reports a name, which AbstractRunnable supplies.
 */
package com.dorritec.safe.core;

public interface ExtendedRunnable extends Runnable {
    String getName();
}
