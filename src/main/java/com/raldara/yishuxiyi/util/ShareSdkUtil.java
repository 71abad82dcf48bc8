/*
 * Builds and opens an OnekeyShare dialog for an artwork, artist, topic or store. Each method
 * disables SSO on authorize, then fills title, site and link fields from the item's id and name.
 * It sets a text body and an image, then calls show. The image is a 160x160 scaled address from
 * ImageUtil when the item has a cover. Otherwise it is the file ysxy.png at the external storage
 * root.
 */
package com.raldara.yishuxiyi.util;

import android.content.Context;
import android.os.Environment;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.shop.Store;
import com.raldara.yishuxiyi.domain.topic.Topic;

public class ShareSdkUtil {

    /**
     * Takes the item before the Context, the reverse of the other three methods; getAuthor() must
     * return non-null for the text line.
     */
    public void ShareArt(Art mArt,Context mContext) {
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        // Concatenating with "" turns a null name into the text "null" rather than passing null.
        oks.setTitle("" + mArt.getName());
        oks.setSite("" + mArt.getName());
        oks.setTitleUrl("http://www.share.example/ysxy/share/art.html?artId=" + mArt.getId());
        oks.setSiteUrl("http://www.share.example/ysxy/share/art.html?artId=" + mArt.getId());
        oks.setUrl("http://www.share.example/ysxy/share/art.html?artId=" + mArt.getId());
        String size;
        // Height is appended only when non-null and positive: width 50, length 60, high 0 gives
        // "50*60cm"; with high 10, "50*60*10cm".
        if(mArt.getHigh()!=null && mArt.getHigh()>0){
             size= mArt.getWidth() + "*" + mArt.getLength() + "*" + mArt.getHigh();
        }
        else{
             size= mArt.getWidth() + "*" + mArt.getLength();
        }

        oks.setText("作者:" + mArt.getAuthor().getName() + " " + "尺寸:"
                + size+"cm"
                + " " + "品类:" + mArt.getType() + " " + "简介:"
                + mArt.getDes());

        if(mArt.getDefaultCoverPath()!=null) {
            oks.setImageUrl(ImageUtil.getScaleImageAddress(mArt.getDefaultCoverPath(), "160x160"));
        }else{
            String imageFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ysxy.png";
            oks.setImagePath(imageFile);
        }
        oks.show(mContext);
    }
    public void ShareArtists(Context mContext,Artist mArtist){
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        oks.setTitle("" + mArtist.getName());

        oks.setTitleUrl("http://www.share.example/ysxy/share/artist.html?id=" + mArtist.getId());

        // A null introduction is replaced by a fixed placeholder text.
        if (mArtist.getIntroduce() != null) {
            oks.setText("" + mArtist.getIntroduce());
        } else {
            oks.setText("艺术家简介");
        }
        if(mArtist.getCoverPath()!=null) {

            oks.setImageUrl(ImageUtil.getScaleImageAddress(mArtist.getCoverPath(), "160x160"));
        }else{
            String imageFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ysxy.png";
            oks.setImagePath(imageFile);

        }
        oks.setUrl("http://www.share.example/ysxy/share/artist.html?id=" + mArtist.getId());
        // Site text is the artist name plus a fixed suffix; a null name becomes "null" here by
        // string concatenation.
        oks.setSite(mArtist.getName()+"的简介");
        oks.setSiteUrl("http://www.share.example/ysxy/share/artist.html?id=" + mArtist.getId());
        oks.show(mContext);
    }
    public void ShareTopic(Context mContext,Topic mTopic){
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        oks.setTitle("" + mTopic.getName());
        oks.setTitleUrl("http://www.share.example/ysxy/share/topic.html?id=" +mTopic.getId());
        // Without a description the text falls back to the topic name plus the same suffix used
        // for the site.
        if (mTopic.getTopicDescription() != null) {
            oks.setText(mTopic.getTopicDescription());
        } else {
            oks.setText(mTopic.getName()+ "的简介");
        }
        if(mTopic.getCoverPath()!=null) {
            oks.setImageUrl(ImageUtil.getScaleImageAddress(mTopic.getCoverPath(), "160x160"));
        }else{
            String imageFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ysxy.png";
            oks.setImagePath(imageFile);
        }
        oks.setUrl("http://www.share.example/ysxy/share/topic.html?id=" +mTopic.getId());
        oks.setSite(mTopic.getName()+ "的简介");
        oks.setSiteUrl("http://www.share.example/ysxy/share/topic.html?id=" +mTopic.getId());
        oks.show(mContext);
    }
    public void ShareStore(Context mContext,Store mStore) {
        OnekeyShare oks = new OnekeyShare();

        oks.disableSSOWhenAuthorize();
        oks.setTitle("" + mStore.getStoreName());

        oks.setTitleUrl("http://www.share.example/ysxy/share/xidianzuoping.html?storeId="+mStore.getStoreId());

        // The description is passed as is, with no null fallback unlike the other methods.
        oks.setText(mStore.getStoreDescription());

        // Uses the first picture only when the list is non-null, non-empty and its first entry is
        // non-null.
        if(mStore.getPicAddresses()!=null && mStore.getPicAddresses().size() >0 && mStore.getPicAddresses().get(0)!=null) {
            oks.setImageUrl(ImageUtil.getScaleImageAddress(mStore.getPicAddresses().get(0), "160x160"));
        }else{
            String imageFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ysxy.png";
            oks.setImagePath(imageFile);
        }
        oks.setUrl("http://www.share.example/ysxy/share/xidianzuoping.html?storeId="+mStore.getStoreId());
        oks.setSite("" + mStore.getStoreName());
        oks.setSiteUrl("http://www.share.example/ysxy/share/xidianzuoping.html?storeId="+mStore.getStoreId());

        // 启动分享GUI
        oks.show(mContext);
    }
}
