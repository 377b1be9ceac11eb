/*
 * An empty support Fragment with no members.
 */
package waco.citylife.android.ui.activity.chat;

import android.support.v4.app.Fragment;

public class PhotoShowFragment extends Fragment{
}
