package net.braremex.flava.types;

import android.net.Uri;

/**
 * DB 정보
 */
public class DBMeta {
    /** DB 파일명 */
    public static final String DATABASE_FILE = "flava.db";
    /** DB 버전 */
    public static final int DATABASE_VERSION = 1;

    /** Flava 패키지명 */
    public static final String AUTHORITY = "net.braremex.flava";
    /** Flava Notes Content Type */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.flava.note";
    /** Flava Notes Item Content Type */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.flava.note";
    /** Flava Provider URI */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                    + "/notes");
    /** 내림차순 */
    public static final String DESC = "DESC";
    /** 올림차순 */
    public static final String ASC = "ASC";
    /** Note 테이블명 */
    public static final String TABLE_NOTE = "notes";
    /** 디폴트 정렬 순서 - 생성일자 역순 */
    public static final String DEFAULT_SORT_ORDER = "created_date" + " "
                    + DESC;
    /** 정렬 순서 - 생성일자 순 */
    public static final String REVERSE_SORT_ORDER = "created_date" + " "
                    + ASC;

    /**
     * These table names also serve as column prefixes in the getSchemaWithTableAlias methods.
     */
    public static final String TABLE_SYNC_META = "sync_meta";
    public static final String TABLE_SYNC_STATE = "sync_state";
    public static final String TABLE_LOCATION_META = "location_meta";

    /**
     * 노트메타 테이블의 스키마
     * 
     */
    public enum NoteMetaSchema {
        /** Note DB의 고유 번호 */
        IDX("idx"),
        /** Server의 고유 번호 */
        PID("pid"),
        /** Note 생성 시간 */
        CREATED_DATE("created_date"),
        /** Note 업데이트 시간 */
        UPDATED_DATE("modified_date"),
        /** Note 기본 메세지 */
        CONTENTS("contents"),
        /** 사용자가 기록한 태그들 */
        TEXT_TAGS("text_tags"),
        /** CoverCard의Lat/Long, 그리고 계산된 수치 값 */
        LOCATION_META("location_meta"),
        /** 사진 썸네일 */
        PHOTO_THUMB("photo_thumb"),
        /** 포함된 어태치의 정보들 */
        ATTACHED_CONTENTS_FLAGS("attached_contents_flags"),
        /** 특수 플래그 값 - 생일, 주말 등 */
        FLAGS("flags"),
        /** 사용자 선택 아이콘 값 */
        ICON_TAGS("icon_tags"),
        /** 사용자가 작성한 title 값 */
        TITLE("title");

        /** 스키마명 */
        public String schema;

        /**
         * A constant's name and its column can differ, as UPDATED_DATE maps to modified_date. The
         * schema strings must stay equal to the column names in the database.
         */
        NoteMetaSchema(String schema) {
            this.schema = schema;
        }

        /** 테이블 Alias를 포함한 스키마명 */
        public String getSchemaWithTableAlias() {
            // For example, TITLE gives "notes.title". The prefix keeps columns unambiguous in
            // joins, since idx and modified_date exist in more than one of these tables.
            return TABLE_NOTE + "." + schema;
        }
    }

    /**
     * Columns of sync_meta. IDX and MODIFIED_DATE repeat column names used in notes.
     */
    public enum SyncMetaSchema {
        IDX("idx"),
        CLINET_IDX("client_idx"),
        /** Server의 고유 번호 */
        SERVER_PID("server_pid"),
        /** 동기화 상태 */
        STATUS("status"),
        /** 최종 수정일 */
        MODIFIED_DATE("modified_date")
        ;

        /** 스키마명 */
        public String schema;

        SyncMetaSchema(String schema) {
            this.schema = schema;
        }

        /** 테이블 Alias를 포함한 스키마명 */
        public String getSchemaWithTableAlias() {
            // For example, SERVER_PID gives "sync_meta.server_pid".
            return TABLE_SYNC_META + "." + schema;
        }
    }

    public enum SyncStateSchema {
        /** 동기화한 사용자 고유번호 */
        USER_ID("userid"),
        /** 마지막으로 동기화 된 카운트 */
        LAST_UPDATE_CNT("last_update_cnt"),
        /** 마지막 동기화된 시간 */
        LAST_SYNC_TIME("last_sync_time");

        /** 스키마명 */
        public String schema;

        SyncStateSchema(String schema) {
            this.schema = schema;
        }

        /** 테이블 Alias를 포함한 스키마명 */
        public String getSchemaWithTableAlias() {
            // For example, LAST_SYNC_TIME gives "sync_state.last_sync_time".
            return TABLE_SYNC_STATE + "." + schema;
        }
    }

    /**
     * 
     * LocationMetaSchema 생성
     */
    public enum LocationMetaSchema {
        /**
         * Columns of location_meta: the sines and cosines of user and place latitude and
         * longitude, plus two radian values.
         */
        IDX("idx"),
        USER_LATITUDE_COS("user_latitude_cos"),
        USER_LATITUDE_SIN("user_latitude_sin"),
        USER_LONGITUDE_COS("user_longitude_cos"),
        USER_LONGITUDE_SIN("user_longitude_sin"),
        PLACE_LATITUDE_COS("place_latitude_cos"),
        PLACE_LATITUDE_SIN("place_latitude_sin"),
        PLACE_LONGITUDE_COS("place_longitude_cos"),
        PLACE_LONGITUDE_SIN("place_longitude_sin"),
        USER_RADIAN("user_radian"),
        PLACE_RADIAN("place_radian");

        /** 스키마명 */
        public String schema;

        LocationMetaSchema(String schema) {
            this.schema = schema;
        }

        /** 테이블 Alias를 포함한 스키마명 */
        public String getSchemaWithTableAlias() {
            // For example, PLACE_RADIAN gives "location_meta.place_radian".
            return TABLE_LOCATION_META + "." + schema;
        }

    }
}
