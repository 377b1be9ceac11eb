/*
 * Fixes the callback payload to String, so results arrive as text.
 */
package waco.citylife.android.net;

public interface INetCallback extends ICallback<String> {

}
