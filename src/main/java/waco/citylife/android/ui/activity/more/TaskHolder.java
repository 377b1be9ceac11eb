/*
 * Holds two text views and two image views together as fields.
 */
package waco.citylife.android.ui.activity.more;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fields have no accessors, so same-package code reads and assigns them directly.
 */
class TaskHolder{

	TextView TaskName;

	TextView TaskGet;

	ImageView pic;
	ImageView topLine;
}
