/*
 * Feeds the edit screen's thumbnail strip: one item per entry reported by a VideoFramePicBmpCache
 * built from the video path, and the cache draws each item's image by its position. The activity
 * calls getMomentBy to turn a tapped position into a moment, then setSelectIndex and
 * notifyDataSetChanged, so getView highlights only that item.
 */
package waco.citylife.hi.video.edit;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import waco.citylife.hi.R;

public class VideoFramePicAdapter extends BaseAdapter {

    final String TAG = this.getClass().getSimpleName();
    List<VideoFramePicBean> dataList;
    Activity act;
    VideoFramePicBmpCache cache;

    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

        }

        ;
    };
    /**
     * -1 means no item is highlighted.
     */
    int selectIndex = -1;

    public VideoFramePicAdapter(Activity act, String path) {
        this.act = act;
        cache = new VideoFramePicBmpCache(null ,path);
        if (cache != null) {
            int count = cache.getListSize();
            dataList = createList(count);
        }
    }

    public int getMomentBy(int pos){
        int value = 0;
        if(cache != null){
            // Integer division: a key speed of 2500 gives 2, so position 3 maps to 6.
            value = cache.getKeySpeed()/1000;
        }
        return pos * value;
    }

    public void setSelectIndex(int i){
        this.selectIndex = i;
    }

    /**
     * Every entry is the same bean instance; the entries only serve as placeholders that make
     * getCount match the cache's list size.
     */
    public List<VideoFramePicBean> createList(int size) {
        List<VideoFramePicBean> tempList = new LinkedList<VideoFramePicBean>();
        VideoFramePicBean bean = new VideoFramePicBean();
        for (int i = 0; i < size; i++) {
            tempList.add(bean);
        }
        return tempList;
    }

    @Override
    public int getCount() {
        return (dataList != null) ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        Holder holder = null;
        // Inflates a new row only when no recycled view is offered; otherwise it reuses the Holder
        // stored in that view's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(act, R.layout.video_edit_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.parent_ly = (LinearLayout)convertView.findViewById(R.id.parent_ly);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        VideoFramePicBean item = dataList.get(pos);
        if (item != null) {
            // The ImageView is tagged with its position as a string before the cache is asked to
            // draw position pos into it.
            holder.iv.setTag(String.valueOf(pos));
            cache.displayBmp(holder.iv, pos);
        } else {
            holder.iv.setImageBitmap(null);
            Log.e(TAG, "no images in bucket " + item.bucketName);
        }
        // Both branches are needed because a recycled row may still carry the selected state of
        // another position.
        if(pos == selectIndex){
            holder.parent_ly.setSelected(true);
        }else{
            holder.parent_ly.setSelected(false);
        }
        return convertView;
    }

    class Holder {
        private ImageView iv;
        private LinearLayout parent_ly;
    }

}
