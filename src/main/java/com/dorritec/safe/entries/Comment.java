/*
 * Server reply holding only the shared code and info fields.
 */
package com.dorritec.safe.entries;

public class Comment extends Result {

}
