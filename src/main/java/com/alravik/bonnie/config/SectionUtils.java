/*
 * Fills the derived fields of a section tree by depth-first recursion. index becomes the position
 * among siblings and parent becomes the section one level up; nothing else is changed.
 */
package com.alravik.bonnie.config;

import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.List;

/**
 * Post-processing of the section tree of a freshly parsed config. Both walk the whole tree and
 * accept a null list.
 */
class SectionUtils {

    /**
     * Sets each section's index to its position in the list that holds it.
     */
    static void indexSections(List<SectionModel> sections) {
        if (sections == null) {
            return;
        }
        for (int i = 0; i < sections.size(); i++) {
            SectionModel section = sections.get(i);
            // Indices restart at 0 in every subsection list. Example: roots A, B get 0 and 1, and
            // B's two children get 0 and 1 again.
            section.index = i;
            indexSections(section.subsections);
        }
    }

    /**
     * Sets parent on every section of the list, and recursively on their subsections. Roots are
     * passed a null parent.
     */
    static void assignParents(List<SectionModel> sections, SectionModel parent) {
        if (sections == null) {
            return;
        }
        for (SectionModel section : sections) {
            // parent is transient, so deserialization does not restore these links; this walk is
            // what sets them.
            section.parent = parent;
            assignParents(section.subsections, section);
        }
    }
}
