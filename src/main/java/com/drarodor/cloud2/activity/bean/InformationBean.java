/*
 * Help-question record that Android can pass inside Intents as a Parcelable. Plain accessors hold
 * the id, title, HTML content, creation time, place, sort order, source and title image.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package com.drarodor.cloud2.activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帮助问题，通过"helpBean"以Parcelable传给问题详情页
 */
public class InformationBean implements Parcelable {
    /**
     * The id and sort value are primitive ints and the creation time is a long, so unset values
     * read as 0 rather than null.
     */
    private int bulletinId;// 公告id
    private String title;// 标题
    private String content;// 内容(HTML)
    private long createTime;// 创建时间
    private String place;// 位置
    private int sort;// 排序
    private String source;// 来源
    private String titleImg;// 标题图片

    public int getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(int bulletinId) {
        this.bulletinId = bulletinId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    /**
     * A no-argument constructor for building an empty bean and filling it through setters; every
     * object field then starts as null.
     */
    public InformationBean() {
    }

    /**
     * Parcel carries no field names, so these reads must follow writeToParcel's order exactly. If
     * an entry is added, removed or reordered in only one of the two methods, every later value
     * lands in the wrong field or breaks the read.
     */
    protected InformationBean(Parcel in) {
        bulletinId = in.readInt();
        title = in.readString();
        content = in.readString();
        createTime = in.readLong();
        place = in.readString();
        sort = in.readInt();
        source = in.readString();
        titleImg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor relies on: int, String,
        // String, long, String, int, String, String.
        dest.writeInt(bulletinId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeString(place);
        dest.writeInt(sort);
        dest.writeString(source);
        dest.writeString(titleImg);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild objects from a Parcel.
     * newArray only allocates an array of the given size, with all elements null.
     */
    public static final Creator<InformationBean> CREATOR = new Creator<InformationBean>() {
        @Override
        public InformationBean createFromParcel(Parcel in) {
            return new InformationBean(in);
        }

        @Override
        public InformationBean[] newArray(int size) {
            return new InformationBean[size];
        }
    };
}
