/*
 * Wraps a photo gallery in a single-row adapter. That one row inflates a layout holding a
 * GalleryExt. The GalleryExt is given an inner DialogPhotoListAdapter filled with the pictures
 * passed in, then scrolled to the starting position. The pictures are copied into the inner
 * adapter's mList at construction, so later changes to the caller's list do not reach the gallery.
 */
package waco.citylife.android.ui.activity.friend;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.ui.shops.GalleryExt;
import waco.citylife.hi.R;

public class DialogGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater myInflater;
    private DialogPhotoListAdapter adapter;
    private int mPosition;

    public DialogGalleryAdapter(Context context, List<PicBean> list, int pos,
            FragmentManager fragmentManager) {
        super();
        mContext = context;
        myInflater = LayoutInflater.from(mContext);
        adapter = new DialogPhotoListAdapter(mContext);
        // Copies the PicBean references; a null list throws from addAll.
        adapter.mList.addAll(list);
        // Used as the gallery selection; it is not range-checked here.
        mPosition = pos;
    }

    @Override
    public int getCount() {
        // Exactly one row, whatever the number of pictures.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = myInflater.inflate(R.layout.empty_galleryext, null);
            holder.mGallery = (GalleryExt) convertView
                    .findViewById(R.id.photo_gallery);
            convertView.setTag(holder);
        } else {
            // On a recycled view, the holder built above is replaced by the one stored in the tag.
            holder = (ViewHolder) convertView.getTag();
        }

        convertView.setBackgroundColor(Color.GRAY);
        // The adapter and selection are reapplied on every bind, so a rebound row returns to
        // mPosition.
        holder.mGallery.setAdapter(adapter);
        holder.mGallery.setSelection(mPosition);
        return convertView;
    }

    class ViewHolder {
        GalleryExt mGallery;
    }
}
