package com.dorritec.safe.entries;

/** A help entry: the question as title, the answer as content. */
public class ContentInfo extends MessageDetail {

}
