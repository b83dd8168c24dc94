/*
 * Holds one feed entry: author, text, counters, image lists and a like flag, stored as strings or
 * string lists. It is a Parcelable so it can pass between Android components, and it can be sorted
 * or deduplicated by its numeric article ID. The Parcel constructor and writeToParcel must handle
 * the fields in the same order. compareTo, equals and hashCode all parse releaseArticleID with
 * Integer.valueOf, so any entry that is compared, hashed or put in a set needs an ID holding a
 * decimal integer.
 */
package com.ixrolio.part.time.onlinenew.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * 朋友圈列表实体
 */
public class SttListItemModel  implements Parcelable ,Comparable<SttListItemModel> {

    /**
     * Leaves every field null until the setters fill it.
     */
    public SttListItemModel() { }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field on
     * only one side shifts every later value into the wrong field. A list written as null comes
     * back as null.
     */
    protected SttListItemModel(Parcel in) {
        avatar = in.readString();
        nickName = in.readString();
        releaseArticleID = in.readString();
        content = in.readString();
        deviceName = in.readString();
        reviewCount = in.readString();
        goodCount = in.readString();
        forwardCount = in.readString();
        createdt = in.readString();
        imageCount = in.readString();
        width = in.readString();
        height = in.readString();
        articleImageList = in.createStringArrayList();
        articleTinyImageList = in.createStringArrayList();
        isRiokin = in.readString();
    }

    /**
     * Android looks up this static field, which must be named CREATOR, to rebuild single entries
     * and arrays of entries from a Parcel.
     */
    public static final Creator<SttListItemModel> CREATOR = new Creator<SttListItemModel>() {
        @Override
        public SttListItemModel createFromParcel(Parcel in) {
            return new SttListItemModel(in);
        }

        @Override
        public SttListItemModel[] newArray(int size) {
            return new SttListItemModel[size];
        }
    };

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getReleaseArticleID() {
        return releaseArticleID;
    }

    public void setReleaseArticleID(String releaseArticleID) {
        this.releaseArticleID = releaseArticleID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    public String getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(String goodCount) {
        this.goodCount = goodCount;
    }

    public String getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(String forwardCount) {
        this.forwardCount = forwardCount;
    }

    public String getCreatedt() {
        return createdt;
    }

    public void setCreatedt(String createdt) {
        this.createdt = createdt;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public ArrayList<String> getArticleImageList() {
        return articleImageList;
    }

    public void setArticleImageList(ArrayList<String> articleImageList) {
        this.articleImageList = articleImageList;
    }

    public ArrayList<String> getArticleTinyImageList() {
        return articleTinyImageList;
    }

    public void setArticleTinyImageList(ArrayList<String> articleTinyImageList) {
        this.articleTinyImageList = articleTinyImageList;
    }

    public String getIsRiokin() {
        return isRiokin;
    }

    public void setIsRiokin(String isRiokin) {
        this.isRiokin = isRiokin;
    }

    //头像
    private String avatar;
    //昵称
    private String nickName;
    //文章ID
    private String releaseArticleID;
    //内容
    private String content;
    //设备
    private String deviceName;
    //评论数量
    private String reviewCount;
    //点赞数量
    private String goodCount;
    //转发数量
    private String forwardCount;
    //创建时间
    private String createdt;
    //图片数量
    private String imageCount;
    //单张图片宽
    private String width;
    //单张图片高
    private String height;
    //文章图片
    private ArrayList<String> articleImageList;
    //文章小图
    private ArrayList<String> articleTinyImageList;
    //是否已赞
    private String isRiokin;

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire format read back by the Parcel constructor, so the two must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeString(releaseArticleID);
        dest.writeString(content);
        dest.writeString(deviceName);
        dest.writeString(reviewCount);
        dest.writeString(goodCount);
        dest.writeString(forwardCount);
        dest.writeString(createdt);
        dest.writeString(imageCount);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeStringList(articleImageList);
        dest.writeStringList(articleTinyImageList);
        dest.writeString(isRiokin);
    }

    /**
     * Sorts by descending ID because it compares the other ID to this one. Example: for IDs "5"
     * and "9", comparing the 5 entry to the 9 entry gives 9.compareTo(5) > 0, so the 9 entry sorts
     * first. Integer.valueOf throws NumberFormatException for a null or non-numeric ID.
     */
    @Override
    public int compareTo(@NonNull SttListItemModel o) {
        Integer otherId = Integer.valueOf(o.releaseArticleID);
        Integer thisId = Integer.valueOf(this.releaseArticleID);
        return otherId.compareTo(thisId);
    }

    /**
     * Two entries are equal when their IDs parse to the same integer, so "007" and "7" match even
     * though the strings differ; all other fields are ignored. Any object that is not an entry,
     * including null, gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof SttListItemModel){
            SttListItemModel o = (SttListItemModel) obj;
            return Integer.valueOf(o.releaseArticleID).equals(Integer.valueOf(this.releaseArticleID));
        }
        return false;
    }

    /**
     * Hashes the parsed ID so it stays consistent with equals: "007" and "7" get the same hash. A
     * null or non-numeric ID throws here, as it does in compareTo.
     */
    @Override
    public int hashCode() {
        return Integer.valueOf(releaseArticleID).hashCode();
    }
}
