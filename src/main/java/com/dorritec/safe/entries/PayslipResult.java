/*
 * Reply carrying only Result's code and info.
 */
package com.dorritec.safe.entries;

public class PayslipResult extends Result {

}
