/*
 * Reply with nothing beyond Result's code and info fields.
 */
package com.dorritec.safe.entries;

public class NoticeJoin extends Result {

}
