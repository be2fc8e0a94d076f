package aked.checkers;

/**
 * One hosted game in the lobby's list.
 */
public class ItemBean {

    private int image;
    private String title;
    private String number;
    private String force;
    private String time;
    boolean isForce;

    public void setImage(int image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The host's id on the server.
     */
    public void setNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    /**
     * "Yes" or "No".
     */
    public void setForce(String force) {
        this.force = force;
    }

    public String getForce() {
        return force;
    }

    public void setIsForce(boolean isForce) {
        this.isForce = isForce;
    }

    /**
     * Seconds per move; "99" is no clock.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
