/*
 * Reply with only the code and info from Result.
 */
package com.dorritec.safe.entries;

public class Praize extends Result {

}
