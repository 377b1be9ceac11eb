/*
 * Drives a fixed grid of six chat actions, each cell showing an icon and a label chosen by its
 * position. getView sizes the icon once per inflated view and sets the picture and text on every
 * call. getTypeName and getTypeId give a label and a stored number for a position without touching
 * any view.
 */
package waco.citylife.android.ui.activity.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import waco.citylife.android.util.SharePrefs;
import waco.citylife.hi.R;

public class NavChatActionAdapter extends BaseAdapter {
	Context context;
	int imageWidth = 20;

	public NavChatActionAdapter(Context cxt,int ImageWidth) {
		this.context = cxt;
		this.imageWidth = ImageWidth;
	}

	
	public int getCount() {
		// Always six cells; positions 0 to 5 match the switch cases in getView.
		return 6;
	}

	
	/**
	 * Items carry no data, so callers work from the position.
	 */
	public Object getItem(int arg0) {
		return null;
	}
	
	public int getTypeId(int pos){
		int typeId = 0;
		// Reads the int stored under "type" plus the position, e.g. pos 2 reads "type2", and gives
		// 0 when nothing is stored.
		typeId = SharePrefs.get(context, "type"+pos, 0);
		return typeId;
	}
	
	public String getTypeName(int pos){
		// Returned unchanged for any position outside 0 to 5.
		String typeName = "全部";
		switch (pos) {
		case 0:
			typeName = "表情";
			break;
		case 1:
			typeName = "照片";
			break;
		case 2:
			typeName = "相机";
			break;
		case 3:
			typeName = "礼物";
			break;
		case 4:
			typeName = "即将到来";
			break;
		case 5:
			typeName = "足浴";
			break;
		}
		return typeName;
	}

	
	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(int pos, View v, ViewGroup arg2) {
		LayoutInflater inflater = LayoutInflater.from(context);
		NavHolder holder = new NavHolder();
		if (v == null) {
			v = inflater.inflate(R.layout.chat_nav_grid_item, null);
			holder.mImage = (ImageView) v.findViewById(R.id.gift_image);
			// Sizing happens only on inflation, so a reused view keeps the size it got first; e.g.
			// imageWidth 60 gives a 60 by 57 icon.
			holder.mImage.getLayoutParams().width = imageWidth ;
			holder.mImage.getLayoutParams().height = imageWidth - 3;
			holder.typeName =  (TextView)v.findViewById(R.id.type_name);
			v.setTag(holder);
		} else {
			holder = (NavHolder) v.getTag();
		}
		
		switch (pos) {
		case 0:
			holder.mImage.setBackgroundResource(R.drawable.x_chat_nav_face);
			holder.typeName.setText("表情");
			break;
		case 1:
			holder.mImage.setBackgroundResource(R.drawable.x_chat_nav_photo);
			holder.typeName.setText("照片");
			break;
		case 2:
			holder.mImage.setBackgroundResource(R.drawable.x_chat_nav_camera);
			holder.typeName.setText("相机");
			break;
		case 3:
			holder.mImage.setBackgroundResource(R.drawable.x_chat_nav_local);
			holder.typeName.setText("位置");
			break;
		case 4:
			holder.mImage.setBackgroundResource(R.drawable.x_chat_nav_gift);
			holder.typeName.setText("礼物");
			break;
		case 5:
			holder.mImage.setBackgroundResource(R.drawable.chat_more_come);
			holder.typeName.setText("即将到来");
			break;
		}
		return v;
	}

	public class NavHolder {
		ImageView mImage;
		TextView typeName;
	}
}
