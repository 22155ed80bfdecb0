package com.alravik.bonnie.models.config.sections;

/**
 * A section listing the publisher's other apps. Its content is always loaded online.
 */
public class OtherAppsSectionModel extends SectionModel {
}
