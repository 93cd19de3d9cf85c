// Small working replacement for an outside storage helper's sort orders (no registry serves it).
package com.storage.core.helpers;

import java.io.File;
import java.util.Comparator;

public enum FileSortOrder {
    NAME(new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    });

    private final Comparator<File> comparator;

    FileSortOrder(Comparator<File> comparator) {
        this.comparator = comparator;
    }

    public Comparator<File> getComparator() {
        return comparator;
    }
}
