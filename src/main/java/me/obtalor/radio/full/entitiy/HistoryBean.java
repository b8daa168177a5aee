/*
 * One listen of a station, stamped at construction with the current time in epoch milliseconds.
 */
package me.obtalor.radio.full.entitiy;

public class HistoryBean {

    public Long stationId;
    public Long listenDate;

    public HistoryBean() {
    }

    public HistoryBean(Long stationId) {
        this.stationId = stationId;
        listenDate = System.currentTimeMillis();
    }
}
