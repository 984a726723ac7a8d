package com.pribenia.flix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import kotlin.text.StringsKt;


public final class DatabaseHelper extends SQLiteOpenHelper {

    public static volatile DatabaseHelper instance;
    /**
     * Static and created when the class loads, so every DatabaseHelper shares this one
     * ServerSessionManager.
     */
    public static final ServerSessionManager cache = new ServerSessionManager(15);

    // ====================== HELPERS ======================
    // Na dúvida (erro ao consultar) considera que a coluna existe
    public static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        try {
            // The table name goes into the SQL text unquoted, so callers must pass a plain
            // identifier.
            String querySql = "PRAGMA table_info(" + table + ")";

            // Try-with-resources closes the cursor on every exit, including the early returns
            // inside the block.
            try (Cursor c = db.rawQuery(querySql, null)) {
                int idxName = c.getColumnIndex("name");
                // Without a name column in the result the check cannot decide, so it answers true
                // and the caller skips the ALTER.
                if (idxName < 0) return true;

                while (c.moveToNext()) {
                    // The comparison ignores case, so asking for TMDB_ID matches a column declared
                    // as tmdb_id.
                    if (StringsKt.equals(c.getString(idxName), column, true)) return true;
                }
            }
            return false;
        } catch (Exception ignore) {
            return true;
        }
    }

    /**
     * typeSql is appended verbatim after the column name, so table movies, column poster and type
     * TEXT DEFAULT '' become ALTER TABLE movies ADD COLUMN poster TEXT DEFAULT ''. hasColumn
     * answers true on error, and a failing ALTER is swallowed, so the column can stay missing
     * without any signal to the caller. SQLite rejects ADD COLUMN with NOT NULL unless a non-null
     * DEFAULT is given.
     */
    public static void addColumnIfMissing(SQLiteDatabase db, String table, String column, String typeSql) {
        try {
            if (hasColumn(db, table, column)) return;
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + typeSql);
        } catch (Exception ignore) {
        }
    }

    /**
     * IF NOT EXISTS leaves an existing table untouched even when it lacks newer columns, which is
     * why ensureSchema follows up with addColumnIfMissing. None of these statements is wrapped in
     * try, so one failure stops the rest and propagates to onCreate, onOpen or onUpgrade.
     */
    public static void createTables(SQLiteDatabase db) {

        // stream_id, epg_channel_id and category_id have defaults, so rows inserted without them
        // read 0 or an empty string rather than NULL.
        db.execSQL("""
CREATE TABLE IF NOT EXISTS live(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  logo TEXT,
  url TEXT,
  category TEXT,
  epg TEXT,
  stream_id INTEGER DEFAULT 0,
  epg_channel_id TEXT DEFAULT '',
  category_id TEXT DEFAULT ''
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS movies(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT,
  logo TEXT,
  url TEXT,
  category TEXT,
  poster TEXT DEFAULT '',
  movie_id TEXT DEFAULT '',
  tmdb_id INTEGER DEFAULT 0
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS series(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  serie TEXT,
  logo TEXT,
  category TEXT,
  poster TEXT DEFAULT '',
  rating TEXT DEFAULT '',
  plot TEXT DEFAULT '',
  backdrop TEXT DEFAULT '',
  year TEXT DEFAULT '',
  tmdb_id INTEGER DEFAULT 0,
  series_id TEXT DEFAULT ''
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS episodes(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  serie TEXT,
  season INTEGER,
  episode INTEGER,
  logo TEXT,
  url TEXT,
  category TEXT
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS episodes_watched(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  serie TEXT,
  season INTEGER,
  episode INTEGER,
  watched INTEGER DEFAULT 1,
  updated_at INTEGER
)""");

        // url is UNIQUE, so a second row with the same url violates the constraint unless the
        // inserting code chooses a conflict strategy; the other NOT NULL columns must always be
        // supplied.
        db.execSQL("""
CREATE TABLE IF NOT EXISTS favorites(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  tipo TEXT NOT NULL,
  nome TEXT NOT NULL,
  logo TEXT NOT NULL,
  url TEXT NOT NULL UNIQUE,
  category TEXT,
  criado_em INTEGER
)""");

        // Same one-row-per-url rule as favorites; position and duration start at 0 when not given.
        db.execSQL("""
CREATE TABLE IF NOT EXISTS continue_watching(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  tipo TEXT NOT NULL,
  nome TEXT NOT NULL,
  logo TEXT NOT NULL,
  url TEXT NOT NULL UNIQUE,
  category TEXT,
  position INTEGER DEFAULT 0,
  duration INTEGER DEFAULT 0,
  last_watched INTEGER
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS epg(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  channel_name TEXT,
  start_time INTEGER,
  end_time INTEGER,
  title TEXT,
  description TEXT,
  logo TEXT
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS jogos_cache(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  data TEXT,
  json TEXT,
  atualizado_em INTEGER
)""");

        // status becomes 'AGENDADO' whenever the insert omits it.
        db.execSQL("""
CREATE TABLE IF NOT EXISTS epg_agendamentos(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  canal_nome TEXT NOT NULL,
  canal_logo TEXT,
  canal_url TEXT NOT NULL,
  epg_title TEXT,
  epg_start INTEGER NOT NULL,
  epg_end INTEGER,
  status TEXT DEFAULT 'AGENDADO',
  criado_em INTEGER
)""");

        // Uniqueness of nome is enforced by the unique index added in createIndexes, not by this
        // table definition.
        db.execSQL("""
CREATE TABLE IF NOT EXISTS live_categories_order(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  nome TEXT,
  posicao INTEGER DEFAULT 0
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS movie_categories_order(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  nome TEXT,
  posicao INTEGER DEFAULT 0
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS series_categories_order(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  nome TEXT,
  posicao INTEGER DEFAULT 0
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS movie_catalog_index(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT NOT NULL DEFAULT '',
  logo TEXT NOT NULL DEFAULT '',
  url TEXT NOT NULL DEFAULT '',
  category TEXT NOT NULL DEFAULT '',
  movie_id TEXT NOT NULL DEFAULT '',
  tmdb_id INTEGER DEFAULT 0,
  content_key TEXT NOT NULL DEFAULT '',
  posicao INTEGER DEFAULT 0,
  updated_at INTEGER DEFAULT 0
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS series_catalog_index(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  serie TEXT NOT NULL DEFAULT '',
  poster TEXT NOT NULL DEFAULT '',
  category TEXT NOT NULL DEFAULT '',
  series_id TEXT NOT NULL DEFAULT '',
  tmdb_id INTEGER DEFAULT 0,
  content_key TEXT NOT NULL DEFAULT '',
  posicao INTEGER DEFAULT 0,
  updated_at INTEGER DEFAULT 0
)""");

        // category is the primary key, so each category name has at most one count row.
        db.execSQL("CREATE TABLE IF NOT EXISTS movie_category_counts(" +
                "category TEXT PRIMARY KEY, " +
                "total INTEGER NOT NULL DEFAULT 0, " +
                "posicao INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS series_category_counts(" +
                "category TEXT PRIMARY KEY, " +
                "total INTEGER NOT NULL DEFAULT 0, " +
                "posicao INTEGER NOT NULL DEFAULT 0)");

        // The index leads with posicao, so listing by position and then by category without case
        // can read it in order.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_movie_category_counts_pos ON movie_category_counts(posicao, category COLLATE NOCASE)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_category_counts_pos ON series_category_counts(posicao, category COLLATE NOCASE)");
    }

    /**
     * The three UNIQUE indexes run unguarded and throw if the table already holds two rows with
     * the same non-null nome; SQLite lets several NULL nome values coexist. Each later index has
     * its own try, so one failure, such as a column not yet present, skips only that index.
     */
    public static void createIndexes(SQLiteDatabase db) {
        db.execSQL("""
CREATE UNIQUE INDEX IF NOT EXISTS idx_live_categories_order_nome
ON live_categories_order(nome)""");

        db.execSQL("""
CREATE UNIQUE INDEX IF NOT EXISTS idx_movie_categories_order_nome
ON movie_categories_order(nome)""");

        db.execSQL("""
CREATE UNIQUE INDEX IF NOT EXISTS idx_series_categories_order_nome
ON series_categories_order(nome)""");

        // Serves lookups by channel followed by a start/end time range.
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_epg_channel_time ON epg(channel_name, start_time, end_time)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name ON live(name COLLATE NOCASE)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_category_id ON live(category, id)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_stream_id ON live(stream_id)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_category_name ON movies(category, name COLLATE NOCASE)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_name ON movies(name COLLATE NOCASE)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_movie_id ON movies(movie_id)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_tmdb_id ON movies(tmdb_id)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_favorites_tipo_nome ON favorites(tipo, nome COLLATE NOCASE)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_continue_tipo_nome ON continue_watching(tipo, nome COLLATE NOCASE)"); } catch (Exception e) { }
        // Matches filtering by category and ordering by position, then by name without case.
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_movie_catalog_category_pos ON movie_catalog_index(category, posicao, name COLLATE NOCASE)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_movie_catalog_key ON movie_catalog_index(content_key)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_catalog_category_pos ON series_catalog_index(category, posicao, serie COLLATE NOCASE)"); } catch (Exception e) { }
        try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_catalog_key ON series_catalog_index(content_key)"); } catch (Exception e) { }
    }

    /**
     * Every statement either uses IF NOT EXISTS or checks for the column first, so once the schema
     * is current, repeated calls change nothing.
     */
    public static void ensureSchema(SQLiteDatabase db) {
        // Runs first so that every ALTER below targets a table that exists.
        createTables(db);

        // MOVIES
        addColumnIfMissing(db, "movies", "poster", "TEXT DEFAULT ''");
        addColumnIfMissing(db, "movies", "movie_id", "TEXT DEFAULT ''");
        addColumnIfMissing(db, "movies", "tmdb_id", "INTEGER DEFAULT 0");

        // SERIES
        addColumnIfMissing(db, "series", "poster", "TEXT DEFAULT ''");
        addColumnIfMissing(db, "series", "rating", "TEXT DEFAULT ''");
        addColumnIfMissing(db, "series", "plot", "TEXT DEFAULT ''");
        addColumnIfMissing(db, "series", "backdrop", "TEXT DEFAULT ''");
        addColumnIfMissing(db, "series", "year", "TEXT DEFAULT ''");
        addColumnIfMissing(db, "series", "tmdb_id", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, "series", "series_id", "TEXT DEFAULT ''");

        // LIVE
        addColumnIfMissing(db, "live", "stream_id", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, "live", "epg_channel_id", "TEXT DEFAULT ''");
        addColumnIfMissing(db, "live", "category_id", "TEXT DEFAULT ''");

        // CONTINUE WATCHING
        addColumnIfMissing(db, "continue_watching", "duration", "INTEGER DEFAULT 0");
        // watched_at is absent from the episodes_watched definition in createTables, so even a
        // fresh database gets it only through this ALTER. Its NOT NULL is accepted only because
        // DEFAULT 0 accompanies it.
        addColumnIfMissing(db, "episodes_watched", "watched_at", "INTEGER NOT NULL DEFAULT 0");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS movie_catalog_index(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  name TEXT NOT NULL DEFAULT '',
  logo TEXT NOT NULL DEFAULT '',
  url TEXT NOT NULL DEFAULT '',
  category TEXT NOT NULL DEFAULT '',
  movie_id TEXT NOT NULL DEFAULT '',
  tmdb_id INTEGER DEFAULT 0,
  content_key TEXT NOT NULL DEFAULT '',
  posicao INTEGER DEFAULT 0,
  updated_at INTEGER DEFAULT 0
)""");

        db.execSQL("""
CREATE TABLE IF NOT EXISTS series_catalog_index(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  serie TEXT NOT NULL DEFAULT '',
  poster TEXT NOT NULL DEFAULT '',
  category TEXT NOT NULL DEFAULT '',
  series_id TEXT NOT NULL DEFAULT '',
  tmdb_id INTEGER DEFAULT 0,
  content_key TEXT NOT NULL DEFAULT '',
  posicao INTEGER DEFAULT 0,
  updated_at INTEGER DEFAULT 0
)""");

        db.execSQL("CREATE TABLE IF NOT EXISTS movie_category_counts(" +
                "category TEXT PRIMARY KEY, " +
                "total INTEGER NOT NULL DEFAULT 0, " +
                "posicao INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS series_category_counts(" +
                "category TEXT PRIMARY KEY, " +
                "total INTEGER NOT NULL DEFAULT 0, " +
                "posicao INTEGER NOT NULL DEFAULT 0)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_movie_category_counts_pos ON movie_category_counts(posicao, category COLLATE NOCASE)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_category_counts_pos ON series_category_counts(posicao, category COLLATE NOCASE)");

        // Catalog tables created by an older schema gain the newer columns here, before
        // createIndexes needs content_key and posicao.
        addColumnIfMissing(db, "movie_catalog_index", "tmdb_id", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, "movie_catalog_index", "content_key", "TEXT NOT NULL DEFAULT ''");
        addColumnIfMissing(db, "movie_catalog_index", "posicao", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, "movie_catalog_index", "updated_at", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, "series_catalog_index", "tmdb_id", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, "series_catalog_index", "content_key", "TEXT NOT NULL DEFAULT ''");
        addColumnIfMissing(db, "series_catalog_index", "posicao", "INTEGER DEFAULT 0");
        addColumnIfMissing(db, "series_catalog_index", "updated_at", "INTEGER DEFAULT 0");

        // Last on purpose: indexes such as idx_live_stream_id and idx_movie_catalog_key use
        // columns that may exist only after the ALTERs above. Created earlier, they would fail and
        // be skipped by their try blocks.
        createIndexes(db);
    }

    /**
     * v is the schema version; when it exceeds the version stored in the file, SQLiteOpenHelper
     * calls onUpgrade with the stored value as oldV.
     */
    public DatabaseHelper(Context ctx,
                          String name,
                          SQLiteDatabase.CursorFactory f,
                          int v) {
        super(ctx, name, f, v);
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);

        // Write-ahead logging lets readers proceed while another connection writes.
        try { db.enableWriteAheadLogging(); } catch (Exception ignore) {}

        // Waits up to 5000 ms for a lock held by another connection before failing with a busy
        // error.
        try { db.execSQL("PRAGMA busy_timeout=5000"); } catch (Exception ignore) {}

        // NORMAL syncs less often than FULL; in WAL mode a crash can lose the latest commits but
        // does not corrupt the file.
        try { db.execSQL("PRAGMA synchronous=NORMAL"); } catch (Exception ignore) {}

        // Temporary tables and indexes are kept in memory rather than in files.
        try { db.execSQL("PRAGMA temp_store=MEMORY"); } catch (Exception ignore) {}
    }

    /**
     * Runs only when the file has no schema yet. createTables and createIndexes also run inside
     * ensureSchema, and because every statement is IF NOT EXISTS, the repeats leave existing
     * objects as they are.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
        ensureSchema(db);
        createIndexes(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        ensureSchema(db);
    }

    /**
     * The blocks are cumulative and run in order; upgrading from version 8 runs every block from
     * oldV < 9 through oldV < 25. newV is not read, and the closing ensureSchema fills in whatever
     * the blocks did not create.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {

        // Any failure, such as the column already existing, is ignored.
        if (oldV < 6) { try { db.execSQL("ALTER TABLE live ADD COLUMN epg TEXT"); } catch (Exception e) {} }
        if (oldV < 7) { db.execSQL("""
CREATE TABLE IF NOT EXISTS epg(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  channel_name TEXT,
  start_time INTEGER,
  end_time INTEGER,
  title TEXT,
  description TEXT,
  logo TEXT
)""");
        }
        if (oldV < 9) {
            // Dropping discards every existing favorite before the table is rebuilt with url
            // UNIQUE.
            try { db.execSQL("DROP TABLE IF EXISTS favorites"); } catch (Exception e) {}
            db.execSQL("""
CREATE TABLE IF NOT EXISTS favorites(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  tipo TEXT NOT NULL,
  nome TEXT NOT NULL,
  logo TEXT NOT NULL,
  url TEXT NOT NULL UNIQUE,
  category TEXT,
  criado_em INTEGER
)""");
        }
        if (oldV < 10) {
            db.execSQL("""
CREATE TABLE IF NOT EXISTS jogos_cache(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  data TEXT,
  json TEXT,
  atualizado_em INTEGER
)""");
        }
        if (oldV < 11) {
            addColumnIfMissing(db, "series", "poster", "TEXT DEFAULT ''");
            addColumnIfMissing(db, "series", "rating", "TEXT DEFAULT ''");
            addColumnIfMissing(db, "series", "tmdb_id", "INTEGER DEFAULT 0");
        }
        if (oldV < 12) {
            // Dropping discards all saved progress before the table is rebuilt with the duration
            // column and url UNIQUE.
            try { db.execSQL("DROP TABLE IF EXISTS continue_watching"); } catch (Exception e) {}
            db.execSQL("""
CREATE TABLE IF NOT EXISTS continue_watching(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  tipo TEXT NOT NULL,
  nome TEXT NOT NULL,
  logo TEXT NOT NULL,
  url TEXT NOT NULL UNIQUE,
  category TEXT,
  position INTEGER DEFAULT 0,
  duration INTEGER DEFAULT 0,
  last_watched INTEGER
)""");
        }
        if (oldV < 13) {
            db.execSQL("""
CREATE TABLE IF NOT EXISTS epg_agendamentos(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  canal_nome TEXT NOT NULL,
  canal_logo TEXT,
  canal_url TEXT NOT NULL,
  epg_title TEXT,
  epg_start INTEGER NOT NULL,
  epg_end INTEGER,
  status TEXT DEFAULT 'AGENDADO',
  criado_em INTEGER
)""");
        }
        if (oldV < 14) {
            addColumnIfMissing(db, "series", "plot", "TEXT DEFAULT ''");
            addColumnIfMissing(db, "series", "backdrop", "TEXT DEFAULT ''");
            addColumnIfMissing(db, "series", "year", "TEXT DEFAULT ''");
        }
        if (oldV < 15) {
            addColumnIfMissing(db, "series", "series_id", "TEXT DEFAULT ''");
        }
        if (oldV < 16) {
            addColumnIfMissing(db, "movies", "movie_id", "TEXT DEFAULT ''");
            addColumnIfMissing(db, "movies", "tmdb_id", "INTEGER DEFAULT 0");
        }
        if (oldV < 17) {
            db.execSQL("""
CREATE TABLE IF NOT EXISTS episodes_watched(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  serie TEXT,
  season INTEGER,
  episode INTEGER,
  watched INTEGER DEFAULT 1,
  updated_at INTEGER
)""");
        }
        if (oldV < 18) {
            db.execSQL("""
CREATE TABLE IF NOT EXISTS movie_categories_order(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  nome TEXT,
  posicao INTEGER DEFAULT 0
)""");
        }
        if (oldV < 19) {
            db.execSQL("""
CREATE TABLE IF NOT EXISTS live_categories_order(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  nome TEXT,
  posicao INTEGER DEFAULT 0
)""");

            db.execSQL("""
CREATE TABLE IF NOT EXISTS series_categories_order(
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  nome TEXT,
  posicao INTEGER DEFAULT 0
)""");
        }

        if (oldV < 20) {
            // Unguarded: duplicate nome rows in an existing order table make this throw, and the
            // exception propagates out of onUpgrade.
            db.execSQL("""
CREATE UNIQUE INDEX IF NOT EXISTS idx_live_categories_order_nome
ON live_categories_order(nome)""");

            db.execSQL("""
CREATE UNIQUE INDEX IF NOT EXISTS idx_movie_categories_order_nome
ON movie_categories_order(nome)""");

            db.execSQL("""
CREATE UNIQUE INDEX IF NOT EXISTS idx_series_categories_order_nome
ON series_categories_order(nome)""");
        }

        // 21) Índices de epg e live
        if (oldV < 21) {
            try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_epg_channel_time ON epg(channel_name, start_time, end_time)"); } catch (Exception e) {}
            try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name ON live(name COLLATE NOCASE)"); } catch (Exception e) {}
        }

        // 22) Normalização live
        if (oldV < 22) {
            addColumnIfMissing(db, "live", "stream_id", "INTEGER DEFAULT 0");
            addColumnIfMissing(db, "live", "epg_channel_id", "TEXT DEFAULT ''");
            addColumnIfMissing(db, "live", "category_id", "TEXT DEFAULT ''");

            addColumnIfMissing(db, "continue_watching", "duration", "INTEGER DEFAULT 0");

            try {
                // Copies epg into epg_channel_id where the latter is NULL or empty. For example,
                // '' with epg x1 becomes x1, an existing ch9 is kept, and NULL with NULL epg
                // becomes ''.
                db.execSQL("UPDATE live SET epg_channel_id = COALESCE(NULLIF(epg_channel_id, ''), epg, '')");
            } catch (Exception e) {}

            // Comes after the column additions above, so stream_id exists when the index is built.
            try { db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_stream_id ON live(stream_id)"); } catch (Exception e) {}
        }

        // 23) Todos os índices
        if (oldV < 23) {
            // Builds the full index set, including the ones no earlier block creates.
            createIndexes(db);
        }

        // 24..25) Novos campos (poster, tmdb_id) em movies
        if (oldV < 24) { addColumnIfMissing(db, "movies", "poster", "TEXT DEFAULT ''"); }
        if (oldV < 25) { addColumnIfMissing(db, "movies", "tmdb_id", "INTEGER DEFAULT 0"); }

        // Runs after the version blocks so that tables and columns they did not touch still get
        // created.
        ensureSchema(db);
    }
}
