/*
 * Generic two-step callback: a no-argument hook and a second one that takes a result together with
 * its params.
 */
package com.dorritec.safe.http;

public interface AsynLoadListener<DATA, PARAMS> {
    public void onPreLoad();

    public void onPostLoad(DATA result, PARAMS params);
}
