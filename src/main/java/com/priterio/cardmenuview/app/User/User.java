package com.priterio.cardmenuview.app.User;

/**
 * The logged-in user. getUser() returns one process-wide instance (a static field, so not a
 * column); the class is also the DbUtils entity with columns id, trueId, key, loseTime and phone.
 * id is the local key, 0 meaning not logged in; trueId is the server's user id.
 */
public class User {
    private static User user;

    /**
     * The instance is created on the first call and the same object is returned after that.
     */
    public static User getUser() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    /**
     * id stays 0, the int default, on a fresh instance, which marks it as not logged in.
     */
    int id;
    int trueId;//服务器用户id
    /**
     * key is sent to the server together with trueId on requests made for this user.
     */
    String key;
    int loseTime;//剩余时间
    String phone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTrueId() {
        return trueId;
    }

    public void setTrueId(int trueId) {
        this.trueId = trueId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getLoseTime() {
        return loseTime;
    }

    public void setLoseTime(int loseTime) {
        this.loseTime = loseTime;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", trueId=" + trueId + ", key=" + key + ", loseTime=" + loseTime +
                ", phone=" + phone + '}';
    }
}
