package app.scholarship.parcel;

/**
 * Plain holder for a code paired with a display name. It has no equals, so instances are compared
 * by identity.
 */
public class CodeName {
    public int code;  //编号
    public String name;  //名称
    /**
     * 获取 编号
     * @return code 编号
     */
    public int getCode() {
        return code;
    }

    /**
     * 设置 编号
     * @param code 编号
     */
    public void setCode(int code) {
        this.code = code;
    }
    /**
     * 获取 名称
     * @return name 名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置 名称
     * @param name 名称
     */
    public void setName(String name) {
        this.name = name;
    }
}
