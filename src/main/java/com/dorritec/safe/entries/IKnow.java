/*
 * Reply with no payload; it has only code and info from Result.
 */
package com.dorritec.safe.entries;

public class IKnow extends Result {

}
