package waco.citylife.android.ui.activity.lookphoto;

/**
 * Receives gestures found by a GestureDetector.
 */
public interface OnGestureListener {

	/**
	 * dx and dy are the movement since the last event.
	 */
	public void onDrag(float dx, float dy);

	/**
	 * 
	 * @param startX 移动开始的坐标
	 * @param startY
	 * @param velocityX 移动的速度
	 * @param velocityY
	 */
	public void onFling(float startX, float startY, float velocityX, float velocityY);
	
	/**
	 * 
	 * @param scaleFactor 缩放倍数
	 * @param x 缩放点的坐标
	 * @param y
	 */
	public void onScale(float scaleFactor, float x, float y);

}
