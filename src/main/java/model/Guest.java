/*
 * Holds one guest's data as a plain bean: ids for the guest, its list and its event, contact
 * strings, a count, status values and a checked mark. It implements Serializable, so an instance
 * can be written whole by Java serialization. The two full constructors differ. One sets checkIcon
 * and leaves userchecked false and fromFlag 0. The other sets userchecked and fromFlag and leaves
 * checkIcon 0.
 */
package model;

import java.io.Serializable;

public class Guest implements Serializable {

    private long userid;
    private long listID;
    private String thumb;
    private String name;
    private String phone;
    private String email;
    private int count;
    private String accompanyGuest;
    private int status;
    private int checkIcon;
    private long eventID;
    private int fromFlag;
    /**
     * Starts false. Only the constructor that takes a boolean, setGuestChecked and toggleChecked
     * change it.
     */
    private boolean userchecked = false;

    /**
     * Leaves every field at its default: numbers and ids 0, strings null, userchecked false.
     */
    public Guest() {
    }

    /**
     * Sets checkIcon but not userchecked or fromFlag, which stay false and 0.
     */
    public Guest (long userid, long listID, String thumb, String name, String phone, String email, int count,
                  String accompanyGuest, int status, int checkIcon, long eventID) {

        this.userid = userid;
        this.listID = listID;
        this.thumb = thumb;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.count = count;
        this.accompanyGuest = accompanyGuest;
        this.status = status;
        this.checkIcon = checkIcon;
        this.eventID = eventID;
    }

    /**
     * Sets userchecked and fromFlag in place of checkIcon, which stays 0.
     */
    public Guest (long userid, long listID, String thumb, String name, String phone, String email, int count,
                  String accompanyGuest, int status, boolean userchecked, long eventID, int fromFlag) {

        this.userid = userid;
        this.listID = listID;
        this.thumb = thumb;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.count = count;
        this.accompanyGuest = accompanyGuest;
        this.status = status;
        this.userchecked = userchecked;
        this.eventID = eventID;
        this.fromFlag = fromFlag;
    }

    /**
     * Sets only the thumbnail and name; the ids stay 0, so the object is not tied to any list or
     * event.
     */
    public Guest(String thumb, String name) {
        this.thumb = thumb;
        this.name = name;
    }

    public long getGuestID() {
        return userid;
    }

    public void setGuestid(long userid) {
        this.userid = userid;
    }

    public long getGuestListID() {
        return listID;
    }

    public void setGuestListID(long listID) {
        this.listID = listID;
    }

    public String getGuestThumb() {
        return thumb;
    }

    public void setGuestThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getGuestPhone() {
        return phone;
    }

    public void setGuestPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Autoboxes the primitive field, so the returned Boolean is never null.
     */
    public Boolean getGuestChecked() {
        return userchecked;
    }

    /**
     * Unboxing the argument means passing null throws a NullPointerException.
     */
    public void setGuestChecked(Boolean userchecked) {
        this.userchecked = userchecked;
    }

    public String getGuestName() {
        return name;
    }

    public void setGuestName(String name) {
        this.name = name;
    }

    public String getGuestEmail() {
        return email;
    }

    public void setGuestEmail(String email) {
        this.email = email;
    }

    public int getGuestCount() {
        return count;
    }

    public void setGuestCount(int count) {
        this.count = count;
    }

    public String getGuestAccompanyGuests() {
        return accompanyGuest;
    }

    public void setGuestAccompanyGuests(String accompanyGuest) {
        this.accompanyGuest = accompanyGuest;
    }

    public int getGuestStatus() {
        return status;
    }

    public void setGuestStatus(int status) {
        this.status = status;
    }

    public int getGuestCheckIcon () {
        return checkIcon;
    }

    public void setGuestCheckIcon(int checkIcon) {
        this.checkIcon = checkIcon;
    }

    /**
     * Flips the checked mark; false becomes true, and a second call restores false.
     */
    public void toggleChecked() {
        userchecked = !userchecked;
    }

    public long getGuestEventID() { return eventID; }

    public void setGuestEventID(long eventID) {this.eventID = eventID;}

    public int getGuestFromFlag() { return fromFlag; }

    public void setGuestFromFlag(int fromFlag) {this.fromFlag = fromFlag; }

}
