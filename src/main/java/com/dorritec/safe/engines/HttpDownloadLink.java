/*
 * Holds four final values set once in the constructor: url, filename, size and a compressed flag;
 * nothing in the class changes them afterwards.
 */
package com.dorritec.safe.engines;

public class HttpDownloadLink {
    public final String url;
    public final String filename;
    public final long size;
    public final boolean compressed;

    public HttpDownloadLink(final String url, final String filename, final long size, final boolean compressed) {
        this.url = url;
        this.filename = filename;
        this.size = size;
        this.compressed = compressed;
    }

}
