/*
 * Base for runnables that carry a fixed name, supplying getName for ExtendedRunnable while
 * subclasses provide run.
 */
package com.dorritec.safe.core;

public abstract class AbstractRunnable implements ExtendedRunnable {
    private String name;

    public AbstractRunnable(String name) {
        super();
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
