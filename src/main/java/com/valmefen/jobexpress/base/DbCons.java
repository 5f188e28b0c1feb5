/*
 * Names the SQLite tables and columns for cached messages: CACHE_MSG with eight columns,
 * CACHE_MSG_COUNT with count and msg_type columns, and a shared _id column name.
 */
package com.valmefen.jobexpress.base;

public interface DbCons {
    /**
     * The COLUMN_n numbers follow declaration order only; each constant's string is the real
     * column name.
     */
    public interface cacheMsgCons {

        public static final String TABLE_NAME = "CACHE_MSG";

        public static final String COLUMN_1 = "id";

        public static final String COLUMN_2 = "from_idtype";

        public static final String COLUMN_3 = "type";

        public static final String COLUMN_4 = "note";

        public static final String COLUMN_5 = "from_id";

        public static final String COLUMN_6 = "dateline";

        public static final String COLUMN_7 = "status";

        public static final String COLUMN_8 = "msg_type";
    }

    public interface cacheMsgCountCons {

        public static final String TABLE_NAME  = "CACHE_MSG_COUNT";

        public static final String COLUMN_1 = "count";

        public static final String COLUMN_2 = "msg_type";

    }

    public static final String _ID = "_id";
}
