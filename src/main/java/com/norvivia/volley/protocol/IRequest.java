/*
 * Supplies extra HTTP headers for each request; returning null adds none.
 */
package com.norvivia.volley.protocol;

import java.util.Map;

public interface IRequest {
	/*** 增加header头  ***/
	public Map<String, String> addHeads();
}
