/*
 * Immutable event value: all fields are final and set once, so a subscriber reads the two flags to
 * tell a start from an end and sectionId to tell a section from the whole pass.
 */
package com.alravik.bonnie.offline;

/**
 * Posted on the EventBus when an offline pass or one section of it starts and when it ends. A null
 * sectionId stands for the whole pass; an event with neither flag set marks a start.
 */
public class DownloadFinishedEvent {

    public final String sectionId;
    public final boolean succeeded;
    public final boolean failed;

    public DownloadFinishedEvent(String sectionId, boolean succeeded, boolean failed) {
        this.sectionId = sectionId;
        this.succeeded = succeeded;
        this.failed = failed;
    }
}
