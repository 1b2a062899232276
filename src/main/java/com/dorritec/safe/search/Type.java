package com.dorritec.safe.search;

/**
 * How a WebSearchPerformer sends its params.
 */
public final class Type {
	/** The params are appended to the URL. */
	public static final int TYPE_GET = 0;
	/** The params are posted as the request body. */
	public static final int TYPE_POST = 1;
}
