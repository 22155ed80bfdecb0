/*
 * Immutable count pair for one section; a share done is progress divided by total, for example 3
 * of 12 is 25 percent, with a total of 0 checked first.
 */
package com.alravik.bonnie.offline;

/**
 * Posted on the EventBus after each card of a section is stored offline: progress of total card
 * downloads are done.
 */
public class DownloadProgressEvent {

    public final String sectionId;
    public final long progress;
    public final long total;

    public DownloadProgressEvent(String sectionId, long progress, long total) {
        this.sectionId = sectionId;
        this.progress = progress;
        this.total = total;
    }
}
