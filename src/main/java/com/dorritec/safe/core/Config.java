/*
 * Plain mutable holder with a single public service phone field.
 */
package com.dorritec.safe.core;

public class Config {

    public String servicePhone;

    public Config() {
    }

}
