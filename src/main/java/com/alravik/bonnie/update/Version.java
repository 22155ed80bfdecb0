/*
 * Holds a dotted numeric version string and compares versions part by part. The constructor
 * rejects anything but digits separated by dots, and compareTo and equals both defer to
 * compareVersions.
 */
package com.alravik.bonnie.update;

public class Version implements Comparable {
    private String version;

    @Override
    public int compareTo(Object o) {
        return compareVersions((Version)o);
    }

    public final String getVersion() {
        return version;
    }

    public Version(String version) {
        if(version == null)
            throw new IllegalArgumentException("Version can not be null");
        if(!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    public int compareVersions(Version other) {
        int comparisonResult = 0;

        if(other != null) {
            String[] thisParts = this.getVersion().split("\\.");
            String[] thatParts = other.getVersion().split("\\.");
            // Missing parts count as 0 and parts compare as integers, so 1.2 equals 1.2.0 and 1.10
            // is greater than 1.9. A part beyond int range throws NumberFormatException.
            int length = Math.max(thisParts.length, thatParts.length);
            for(int i = 0; i < length; i++) {
                int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
                int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;
                if(thisPart < thatPart) {
                    comparisonResult = -1;
                    break;
                }
                if(thisPart > thatPart) {
                    comparisonResult = 1;
                    break;
                }
            }
        } else {
            // A null other counts as older, giving 1.
            comparisonResult = 1;
        }

        return comparisonResult;
    }

    @Override
    public boolean equals(Object o) {
        boolean response = true;

        if (this != o) {
            if (o == null) {
                response = false;
            } else if (getClass() != o.getClass()) {
                response = false;
            } else {
                // Equality follows the numeric comparison, not string equality.
                if(((Version)o).compareVersions(this) != 0) {
                    response = false;
                }
            }
        }

        return response;
    }
}
