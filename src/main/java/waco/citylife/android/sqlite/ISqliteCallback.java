/*
 * Narrows the generic callback to Cursor results for the SQLite fetchers.
 */
package waco.citylife.android.sqlite;

import android.database.Cursor;

import waco.citylife.android.net.ICallback;

public interface ISqliteCallback extends ICallback<Cursor>
{
}
