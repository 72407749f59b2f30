/*
 * Holds a password-check reply's passwdtime number and date string, each bound by its field name.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

public class VerifyPasswordResponse extends BaseResponse {

    /**
     * A primitive long, so a missing key reads as 0.
     */
    private long passwdtime;

    private String date;

    public String getDate() {

        return date;
    }

    public long getPasswdtime() {

        return passwdtime;
    }

    public void setDate(String date) {

        this.date = date;
    }

    public void setPasswdtime(long passwdtime) {

        this.passwdtime = passwdtime;
    }


}
