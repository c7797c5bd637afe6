package com.zennovex.school.db.sqlite;

public enum ColumnDbType {
    INTEGER, REAL, TEXT, BLOB
}
