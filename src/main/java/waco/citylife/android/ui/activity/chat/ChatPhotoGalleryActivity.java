/*
 * Shows the images exchanged in the chat with one user in a swipeable gallery, starting at a given
 * index and showing position/count in the title. onCreate reads the peer ID and start index from
 * the intent. initGallery then fills the adapter from the database before it chooses the
 * selection. The keep button is handed to the adapter, which saves the selected image.
 */
package waco.citylife.android.ui.activity.chat;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import waco.citylife.android.ui.activity.BaseActivity;
import waco.citylife.android.ui.shops.GalleryExt;
import waco.citylife.hi.R;

public class ChatPhotoGalleryActivity extends BaseActivity {

	GalleryExt mGallery;
	ChatPhotoGalleryAdapter galleryAdapter;
	private Button keep;
	int userPos;
	private int fromId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery);
		// Both extras default to 0 when absent.
		fromId = getIntent().getIntExtra("FromID", 0);
		userPos = getIntent().getIntExtra("pos", 0);
		initTitle("相册");
		
		Button backButton = (Button)this.findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				
			}
		});
		
		keep = (Button)this.findViewById(R.id.keep);
		
		initGallery();
		
	}
	
	private void initGallery() {
		LinearLayout infoLy = (LinearLayout) findViewById(R.id.action_ly);
		infoLy.setVisibility(View.GONE);
		
		galleryAdapter = new ChatPhotoGalleryAdapter(mContext,fromId,keep);
		mGallery = (GalleryExt) findViewById(R.id.photo_gallery);
		mGallery.setAdapter(galleryAdapter);
		
		// request loads the list on this thread before returning, so getCount is already right for
		// the bounds check below; an index past the end leaves the default selection.
		galleryAdapter.request();
		
		
		mGallery.setSpacing(20);
		if (userPos < galleryAdapter.getCount()) {
			mGallery.setSelection(userPos);
		}
		
		mGallery.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The title counts from 1; e.g. position 2 of 5 shows 3/5.
				initTitle((position + 1) + "/" + galleryAdapter.getCount());
				mPosition = position;
			}
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		
	}

	protected int mPosition;
	private MediaScannerConnection msc;

}
