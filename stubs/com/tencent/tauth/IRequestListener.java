package com.tencent.tauth;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's request callback, passed to Tencent.requestAsync.
 */
public interface IRequestListener {
	/** The open API's JSON answer; state is the object given to requestAsync. */
	void onComplete(JSONObject response, Object state);

	/** The open API could not be reached. */
	void onIOException(IOException e, Object state);
}
