/*
 * Plain data holder used as the placeholder entry in the thumbnail list.
 */
package waco.citylife.hi.video.edit;

public class VideoFramePicBean {

    public String bucketName;
    public int count = 0;
}
