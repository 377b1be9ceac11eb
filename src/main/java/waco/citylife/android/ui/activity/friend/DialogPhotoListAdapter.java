/*
 * Supplies square, screen-wide image cells for a Gallery, one per PicBean in mList. Each cell
 * loads its BigPicUrl through the shared image loader, with icon_nopic shown while loading, for an
 * empty URL and on failure. The context must be an Activity, because the constructor casts it to
 * read the display width. mList is public and is filled by callers such as DialogGalleryAdapter
 * before the gallery shows it. Changes made after that need notifyDataSetChanged to appear.
 */
package waco.citylife.android.ui.activity.friend;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.brabetix.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import waco.citylife.android.bean.PicBean;
import waco.citylife.android.util.ImageLoaderHelper;
import waco.citylife.hi.R;

public class DialogPhotoListAdapter extends BaseAdapter {
    public List<PicBean> mList = new ArrayList<PicBean>();
    private LayoutInflater myInflater = null;
    private Context mContext;
    /**
     * Taken from the ImageLoaderHelper singleton, so every adapter shares one loader.
     */
    protected ImageLoader imageLoader = ImageLoaderHelper.getInstance()
            .getImageLoader();
    private DisplayImageOptions options_nopicround;
    int displayWidth;

    public DialogPhotoListAdapter(Context context) {
        super();
        mContext = context;
        // Any non-Activity context makes this cast throw ClassCastException.
        displayWidth = DisplayUtil.getwidth((Activity) mContext);
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
        // the cost of alpha. EXACTLY scales the decoded image to the target view size.
        options_nopicround = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.icon_nopic)
                .showImageForEmptyUri(R.drawable.icon_nopic)
                .showImageOnFail(R.drawable.icon_nopic).cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(0))
                .displayer(new RoundedBitmapDisplayer(0)).build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PicBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PhotoViewHolder holder;
        if (convertView == null) {
            // The inflater is fetched only when a new cell has to be inflated.
            myInflater = LayoutInflater.from(mContext);
            convertView = myInflater.inflate(R.layout.gallery_item, null);
            holder = new PhotoViewHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.gallery_item);
            // FIT_XY stretches the picture to fill the square cell, so its aspect ratio is not
            // kept.
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHolder) convertView.getTag();
        }
        // The cell side is the screen width in both directions; a 720-pixel-wide display gives
        // 720x720 cells. It is set on every bind, so recycled cells get the same params.
        Gallery.LayoutParams layoutParams = new Gallery.LayoutParams(
                displayWidth, displayWidth);
        convertView.setLayoutParams(layoutParams);

        // The image view is tagged with the URL it is about to show.
        holder.image.setTag(getItem(position).BigPicUrl);
        // A null or empty BigPicUrl shows icon_nopic, per the options built in the constructor.
        imageLoader.displayImage(getItem(position).BigPicUrl, holder.image,
                options_nopicround);
        return convertView;
    }

    class PhotoViewHolder {
        ImageView image;
    }
}
