/*
 * Generic callback that receives an integer type code and a payload.
 */
package waco.citylife.android.net;

public interface ICallback<E> {
	public void callback(int type, E data);
}
