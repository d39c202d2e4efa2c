/*
 * Holds one feedback message as a serializable set of public fields with matching getters and
 * setters. Both the fields and the accessors read and write the same storage. Nothing is
 * validated, and values start at Java's zero or null.
 */
package app.document.bridge;

import java.io.Serializable;

public class FeedbackMessage implements Serializable {

    /**
     * Fixed at 1, so a serialized message loads only while this value stays the same. Changing it
     * makes earlier serialized forms fail to deserialize.
     */
    public static final long serialVersionUID = 1L;

    /**
     * _id and id are separate values with their own accessors, and setting one never changes the
     * other.
     */
    public int _id;
    public int id;
    public int messageType;
    public String content;
    public String imageUrl;
    public String imagePath;
    public String imageName;
    public String owner;
    public int schoolId;
    public long time;
    /**
     * State and sign are declared together but are independent ints, each starting at 0.
     */
    public int state, sign;
    public String info;
    public int mediaType;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setMessageType(int type) {
        this.messageType = type;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getOwner() {
        return owner;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public int getSign() {
        return sign;
    }

    public int getState() {
        return state;
    }

    public long getTime() {
        return time;
    }

    public int get_id() {
        return _id;
    }

    @Override
    public String toString() {
        // Prints all fourteen instance fields, with mediaType moved up beside messageType. A new
        // field must be added here by hand to appear in the output.
        return "FeedbackMessage [_id=" + _id + ", id=" + id + ", messageType="
                + messageType + ", mediaType=" + mediaType + ", content="
                + content + ", imageUrl=" + imageUrl + ", imagePath="
                + imagePath + ", imageName=" + imageName + ", owner=" + owner
                + ", schoolId=" + schoolId + ", time=" + time + ", state="
                + state + ", sign=" + sign + ", info=" + info + "]";
    }

    public String getContent() {
        return content;
    }

    public void setMediaType(int fileType) {
        this.mediaType = fileType;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageName(String fileName) {
        this.imageName = fileName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
