// Stand-in for samdroid's SamConfigOptions (com.alravik.samdroid, the maker's sign-in SDK; not
// public), part of a sign-in service that is not rebuilt here: it only holds the values set on it.
package com.alravik.samdroid;

import com.alravik.samdroid.models.Environment;

public class SamConfigOptions {
    Environment environment;
    String propertyHostName;
    String publicationCode;
    String unitNumber;
    String namespace;

    public static SamConfigOptions create() {
        return new SamConfigOptions();
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public void setPropertyHostName(String propertyHostName) {
        this.propertyHostName = propertyHostName;
    }

    public void setPublicationCode(String publicationCode) {
        this.publicationCode = publicationCode;
    }

    public void setUnitNumber(String unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }
}
