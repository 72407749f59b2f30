/*
 * Binds a usage reply through Gson into two lists of RawSession, sessions and all_sessions, each
 * kept as the server sent it. RawSession mirrors the wire format. SerializedName maps ad_hit,
 * date_of_usage and traffic_mb, while active, duration and savings match by name, and the date and
 * duration stay strings. Session is a separate typed shape with a Date start time and an int
 * duration, and nothing in this file fills it from a RawSession.
 */
package com.jalmelor.pwfvpnsdk.services.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UsageResponse extends BaseResponse {

    /**
     * Both lists start empty, so an absent key gives an empty list when Gson builds the object
     * through its no-argument constructor. An explicit JSON null still replaces a list with null.
     */
    private List<RawSession> sessions = new ArrayList<>();
    /**
     * The field name doubles as the JSON key, which is why its accessors keep the underscore.
     */
    private List<RawSession> all_sessions = new ArrayList<>();

    public List<RawSession> getAll_sessions() {

        return all_sessions;
    }

    public List<RawSession> getSessions() {

        return sessions;
    }

    public void setAll_sessions(List<RawSession> all_sessions) {

        this.all_sessions = all_sessions;
    }

    public void setSessions(List<RawSession> sessions) {

        this.sessions = sessions;
    }

    public static class Session {
        private int adsBlocked;
        /**
         * A java.util.Date, unlike the string kept in RawSession, so toString prints it in Date's
         * default text form.
         */
        private Date dateStart;
        private int duration;
        private double savings;
		private double traffic;

        public int getAdsBlocked() {

            return adsBlocked;
        }

        public Date getDateStart() {

            return dateStart;
        }

        public int getDuration() {

            return duration;
        }

        public double getSavings() {

            return savings;
        }

        public double getTraffic() {

            return traffic;
        }

        public void setAdsBlocked(int adsBlocked) {

            this.adsBlocked = adsBlocked;
        }

        public void setDateStart(Date dateStart) {

            this.dateStart = dateStart;
        }

        public void setDuration(int duration) {

            this.duration = duration;
        }

        public void setSavings(double savings) {

            this.savings = savings;
        }

        public void setTraffic(double traffic) {

            this.traffic = traffic;
        }

        @Override
		public String toString() {

            return "Session{" +
                    "dateStart=" + dateStart +
                    ", duration=" + duration +
                    ", traffic=" + traffic +
                    ", savings=" + savings +
                    ", adsBlocked=" + adsBlocked +
                    '}';
		}

    }

    public static class RawSession {
        /**
         * No SerializedName, so the key must be exactly active, and as an int it reads 0 when
         * absent.
         */
        private int active;

        @SerializedName("ad_hit")
        private int adsBlocked;

        @SerializedName("date_of_usage")
        private String dateStart;

		/**
		 * Kept as a String, so any numeric handling is left to whoever reads it.
		 */
		private String duration;

        private double savings;
        @SerializedName("traffic_mb")
		private double traffic;

        public int getActive() {

            return active;
        }

        public int getAdsBlocked() {

            return adsBlocked;
        }

        public String getDateStart() {

            return dateStart;
        }

        public String getDuration() {

            return duration;
        }

        public double getSavings() {

            return savings;
        }

        public double getTraffic() {

            return traffic;
        }

        public void setActive(int active) {

            this.active = active;
        }

        public void setAdsBlocked(int adsBlocked) {

            this.adsBlocked = adsBlocked;
        }

        public void setDateStart(String dateStart) {

            this.dateStart = dateStart;
        }

        public void setDuration(String duration) {

            this.duration = duration;
        }

        public void setSavings(double savings) {

            this.savings = savings;
        }

        public void setTraffic(double traffic) {

            this.traffic = traffic;
        }
    }

}
