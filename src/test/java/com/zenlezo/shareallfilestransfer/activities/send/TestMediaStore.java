/*
 * Keeps inserted ContentValues in memory and returns them from query as a MatrixCursor; delete and
 * update change nothing and report 0 rows.
 */
package com.zenlezo.shareallfilestransfer.activities.send;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands for the host's MediaStore in tests: rows inserted into a table come back from queries of
 * that table, with the asked columns. Selections are not applied; the screens filter by folder.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Keyed by uri.getPath(), so the authority and any query string play no part; rows stay in
     * insertion order and are never removed.
     */
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = tables.get(uri.getPath());
        if (rows == null) {
            tables.put(uri.getPath(), rows = new ArrayList<>());
        }
        rows.add(values);
        // Gives back the table URI unchanged, with no row id appended.
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<ContentValues> rows = tables.get(uri.getPath());
        // A path with no inserts leaves rows null, so the result is an empty cursor with the asked
        // columns; order is not read, so rows come in insertion order.
        for (int i = 0; rows != null && i < rows.size(); i++) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                // A column the row lacks becomes null; for example, projection {_data, size} over
                // a row holding only _data gives [its path, null].
                row[c] = rows.get(i).get(projection[c]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
