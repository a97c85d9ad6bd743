/*
 * Keeps a local SQLite store of questions, answers, chapters, reading texts and test results, and
 * turns query rows into lists of model objects. create() and dropTexts() drop and rebuild the
 * tables, while the helper's own onCreate builds nothing. Read methods open the file with openDB,
 * run a query, map each cursor row by column position, then close the cursor and the database.
 * Insert and update methods never open anything themselves and write through whatever handle db
 * holds, so callers run openWithTrans first, use questionState, anserwState or chapterState to
 * choose between insert and update, and finish with closeDbWithTrans. Several list fields are
 * reused from one call to the next.
 */
package com.example.userpc.driver;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The cursor readers use column positions that follow the CREATE statements in create(). For
 * questions these are qId 0, qTestId 1, question 2, qfoto 3, qExplanation 4, qKetQ 5, qAnsQuan 6,
 * qCat 7, correct 8, wrong 9, notAns 10 and done 11. For statistics they are id 0, chId 1, date 2,
 * time 3, status 4, count 5, score 6 and precentage 7. Reordering columns there means changing
 * every index below.
 */
public class DBHelper extends SQLiteOpenHelper {





    /**
     * openDB and the helper's getWritableDatabase both resolve this same name, so both ways of
     * opening reach one file.
     */
    public static final String DATABASE_NAME = "1driver.db";
    /**
     * getTopicsInfo returns this field. Each call assigns a new list first, so a list handed out
     * earlier is not changed by later calls.
     */
    List<Topics> topics = new ArrayList<Topics>();
    /**
     * getQuestions, getDemoQuestions, getPracticeTest, getMockTest and getFreeTest fill this
     * field, and each of them first assigns a new list.
     */
    List<Questions> questions = new ArrayList<Questions>();
    /**
     * getStatusList fills this field after assigning a fresh list.
     */
    List<Status> status = new ArrayList<Status>();
    /**
     * Only resetUserAnserws uses this field and it only ever puts the uChoise key. put replaces
     * the previous value, so the object does not grow across calls.
     */
    ContentValues contentValues = new ContentValues();


    /**
     * Every method shares this one handle. Whichever open call ran last decides which connection
     * the reads and writes use, and closeDb closes that one.
     */
    private SQLiteDatabase db;
    private Context context;
    public DBHelper(Context context) {
        // The version passed is 1, so onUpgrade runs only if this number is raised.
        super(context, DATABASE_NAME, null, 1);
        this.context=context;
    }

    private synchronized void openDB() {
        // This bypasses the helper and opens the file directly, so onCreate and onUpgrade are not
        // involved here.
        db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /**
     * Creates no tables. A fresh file made through getWritableDatabase therefore has no tables
     * until create() runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Opens through the helper and starts a transaction that stays open until closeDbWithTrans.
     * Between the two, call only methods that do not call openDB. openDB reassigns db and the
     * reader methods then close that new handle, so closeDbWithTrans would no longer reach the
     * transaction's connection.
     */
    public void openWithTrans() {
        db=getWritableDatabase();
        db.beginTransaction();
    }

    /**
     * Drops every table listed, tests included, and then recreates questions, demo, anserws,
     * chapters, status and statistics empty, so all stored questions and results are lost. The
     * texts table is left alone here because dropTexts rebuilds it separately. This method works
     * on its own handle from openDB and closes it at the end.
     */
    public void create() {
        openDB();
        db.execSQL("DROP TABLE IF EXISTS questions");
        db.execSQL("DROP TABLE IF EXISTS anserws");
        db.execSQL("DROP TABLE IF EXISTS chapters");
        db.execSQL("DROP TABLE IF EXISTS status");
        db.execSQL("DROP TABLE IF EXISTS tests");
        db.execSQL("DROP TABLE IF EXISTS statistics");
        db.execSQL("DROP TABLE IF EXISTS demo");


        // questions and demo share their first eight columns in the same order, so demo rows can
        // be read with the same indexes as question rows. demo lacks the four progress columns.
        db.execSQL("create table questions "
                + "(qId integer primary key,qTestId integer,question text,qfoto text,qExplanation text,qKetQ text,qAnsQuan text,qCat integer,correct integer,wrong integer,notAns integer,done integer)");
        db.execSQL("create table demo "
                + "(qId integer primary key,qTestId integer,question text,qfoto text,qExplanation text,qKetQ text,qAnsQuan text,qCat integer)");
        db.execSQL("create table anserws "
                + "(aId integer primary key,qId integer,anserw text,aCorrect text,uChoise text)");
        db.execSQL("create table chapters"
                + "(chId integer primary key,ch_name text,ch_part integer,ch_questions integer,ch_time integer,ch_visible text)");
        db.execSQL("create table status"
                + "(qId integer primary key,chId integer,correct integer,wrong integer,notAns integer)");
        // Autoincrement ids only grow, so the highest id is always the result inserted most
        // recently. getLastAtempt, getLastChId and getLastStatistics rely on that ordering.
        db.execSQL("create table statistics"
                + "(id integer primary key autoincrement, chId integer,date text, time integer,status integer,count integer,score integer,precentage real)");


        closeDb();


    }
    /**
     * Zeroes correct, wrong and notAns on every question whose qCat is 4 and leaves done
     * untouched. It does not open the database, so db must already be open, for example through
     * openWithTrans.
     */
    public void resetStats() {
        ContentValues cv = new ContentValues();
        cv.put("correct", 0);
        cv.put("wrong", 0);
        cv.put("notAns",0);
        db.update("questions",cv,"qCat=4",null);
    }

    /**
     * Recreates texts empty, using its own handle from openDB and closing it. insertTexts writes
     * through db, so db has to be opened again after this returns.
     */
    public void dropTexts() {
        openDB();
        db.execSQL("DROP TABLE IF EXISTS texts");
        db.execSQL("create table texts"
                +"(id integer primary key,page text,page_text text,page_text_clean text,url text)");
        closeDb();

    }

    /**
     * Drops only the questions table and then calls onCreate, which creates nothing. After a
     * version bump the questions table is absent until create() runs again, and the other tables
     * keep their rows.
     */
    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS questions");
        onCreate(db);
    }
    /**
     * Closes whichever handle db currently holds.
     */
    public synchronized void closeDb(){
        db.close();
    }

    /**
     * Marks the transaction successful without any check before ending it, so every write since
     * openWithTrans is committed and there is no rollback path here. It must be paired with an
     * earlier openWithTrans, because SQLiteDatabase throws when there is no current transaction.
     */
    public synchronized void closeDbWithTrans() {
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
    /**
     * Overwrites the three counters of one question, matched by qId. No row changes when the qId
     * is absent. Needs db open.
     */
    public synchronized void updateQuestionState(final int qId,
                                                 final int correct,
                                                 final int wrong,
                                                 final int notAns)
    {
        ContentValues cv = new ContentValues();

        cv.put("correct",correct);
        cv.put("wrong", wrong);
        cv.put("notAns", notAns);
        db.update("questions",cv,"qId="+qId,null);

    }

    /**
     * Appends one result row, and autoincrement assigns its id. The float precentage goes into a
     * real column. Needs db open.
     */
    public synchronized void insertTestResult(final int chId,
                                              final String date,
                                              final int status,
                                              final int score,
                                              final int count,
                                              final float precentage,
                                              final long time)
    {

        ContentValues cv = new ContentValues();

        cv.put("chId", chId);
        cv.put("date", date);
        cv.put("status", status);
        cv.put("score", score);
        cv.put("count", count);
        cv.put("precentage", precentage);
        cv.put("time", time);
        db.insert("statistics", null,cv);


    }

    /**
     * Needs db open and the texts table built by dropTexts. A repeated id is not written, because
     * SQLiteDatabase.insert reports the primary-key conflict as -1 and that value is ignored here.
     */
    public synchronized void insertTexts(final int id,
                                          final String page,
                                          final String page_text,
                                          final String page_text_clean,
                                          final String page_url)
    {

        ContentValues cv = new ContentValues();
        cv.put("page", page);
        cv.put("id", id);
        cv.put("page_text", page_text);
        cv.put("page_text_clean", page_text_clean);
        cv.put("url", page_url);
        db.insert("texts", null, cv);

    }

    /**
     * Looks at results for chapters 1 and 2 together, takes the row with the highest id, and
     * returns its precentage column (index 7). It returns 0 when no such row exists. Example: id 4
     * with chId 1 at 80.0 and id 6 with chId 2 at 65.5 give 65.5.
     */
    public float getLastAtempt() {
        openDB();
        Cursor cursor = db.rawQuery("select * from statistics where chId in (1,2) order by id desc limit 1", null);
        float precentage;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            precentage = cursor.getFloat(7);
            cursor.close();
            closeDb();
        } else {
            cursor.close();
            closeDb();
            precentage = 0;
        }
        return precentage;
    }
    /**
     * Runs the same newest-row query as getLastAtempt but returns chId (index 1). The result is 1
     * or 2, or 0 when there is no result.
     */
    public int getLastChId() {
        openDB();
        Cursor cursor = db.rawQuery("select * from statistics where chId in (1,2) order by id desc limit 1", null);
        int ch_id;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ch_id = cursor.getInt(1);
            cursor.close();
            closeDb();
        } else {
            cursor.close();
            closeDb();
            ch_id = 0;
        }
        return ch_id;

    }


    /**
     * Needs db open, normally from openWithTrans. A duplicate qId is not stored, because insert
     * turns the primary-key conflict into a -1 return that is dropped. questionState is the check
     * that picks between this method and updateQuestion. The "qFoto" key reaches the qfoto column
     * because SQLite column names are case-insensitive.
     */
    public synchronized void insertQuestion(final int qId,
                                            final int qTestId,
                                            final String question,
                                            final String qFoto,
                                            final String qExplanation,
                                            final String qKetQ,
                                            final String qAnsQuan,
                                            final int qCat,
                                            final int correct,
                                            final int wrong,
                                            final int notAns,
                                            final int done)
    {

        ContentValues cv = new ContentValues();

        cv.put("qId",qId);
        cv.put("qTestId", qTestId);
        cv.put("question",question);
        cv.put("qFoto",qFoto);
        cv.put("qExplanation", qExplanation);
        cv.put("qKetQ", qKetQ);
        cv.put("qAnsQuan", qAnsQuan);
        cv.put("qCat", qCat);
        cv.put("correct",correct);
        cv.put("wrong", wrong);
        cv.put("notAns", notAns);
        cv.put("done", done);


        db.insert("questions", null,cv);

    }

    /**
     * Writes only seven columns into demo and leaves qCat null. Needs db open, and duplicate qIds
     * behave as in insertQuestion.
     */
    public synchronized void insertDemo(final int qId,
                                            final int qTestId,
                                            final String question,
                                            final String qFoto,
                                            final String qExplanation,
                                            final String qKetQ,
                                            final String qAnsQuan)
    {

        ContentValues cv = new ContentValues();

        cv.put("qId",qId);
        cv.put("qTestId", qTestId);
        cv.put("question",question);
        cv.put("qFoto",qFoto);
        cv.put("qExplanation", qExplanation);
        cv.put("qKetQ", qKetQ);
        cv.put("qAnsQuan", qAnsQuan);

        db.insert("demo", null,cv);

    }



    /**
     * Rewrites every column of the row whose qId matches, counters and done included, so passing
     * zeros resets the user's progress on that question. Needs db open.
     */
    public synchronized void updateQuestion(final int qId,
                                                  final int qTestId,
                                                  final String question,
                                                  final String qFoto,
                                                  final String qExplanation,
                                                  final String qKetQ,
                                                  final String qAnsQuan,
                                                  final int qCat,
                                                  final int correct,
                                                  final int wrong,
                                                  final int notAns,
                                                  final int done)
    {
        ContentValues cv = new ContentValues();

        cv.put("qId",qId);
        cv.put("qTestId", qTestId);
        cv.put("question",question);
        cv.put("qFoto",qFoto);
        cv.put("qExplanation", qExplanation);
        cv.put("qKetQ", qKetQ);
        cv.put("qAnsQuan", qAnsQuan);
        cv.put("qCat", qCat);
        cv.put("correct",correct);
        cv.put("wrong", wrong);
        cv.put("notAns", notAns);
        cv.put("done", done);
        db.update("questions",cv,"qId="+qId,null);
    }


    /**
     * Needs db open. A duplicate aId is not stored and the -1 return goes unchecked. anserwState
     * decides between this method and updateAnserw.
     */
    public synchronized void insertAnserw(final int aId,
                                          final int qId,
                                          final String anserw,
                                          final String aCorrect,
                                          final String uChoise)
    {

        ContentValues cv = new ContentValues();

        cv.put("aId", aId);
        cv.put("qId", qId);
        cv.put("anserw", anserw);
        cv.put("aCorrect", aCorrect);
        cv.put("uChoise", uChoise);


        db.insert("anserws", null,cv);

    }
    /**
     * Rewrites the row matching aId, uChoise included, so it replaces the user's current choice.
     * Needs db open.
     */
    public synchronized void updateAnserw(final int aId,
                                          final int qId,
                                          final String anserw,
                                          final String aCorrect,
                                          final String uChoise)
    {

        ContentValues cv = new ContentValues();

        cv.put("aId", aId);
        cv.put("qId", qId);
        cv.put("anserw", anserw);
        cv.put("aCorrect", aCorrect);
        cv.put("uChoise", uChoise);

        db.update("anserws",cv,"aId="+aId, null);
    }

    /**
     * ch_time arrives as a String and String.valueOf passes it through unchanged, except that null
     * becomes the text "null". The column has integer affinity, so numeric text such as "30" is
     * stored as the integer 30. Needs db open, and a duplicate chId is dropped like the other
     * inserts.
     */
    public synchronized void insertChapter(final int chId,
                                           final String ch_name,
                                           final int ch_part,
                                           final int ch_questions,
                                           final String ch_time,
                                           final String ch_visible)
    {

        ContentValues cv = new ContentValues();

        cv.put("chId", chId);
        cv.put("ch_name", ch_name);
        cv.put("ch_part", ch_part);
        cv.put("ch_questions", ch_questions);
        cv.put("ch_time", String.valueOf(ch_time));
        cv.put("ch_visible", ch_visible);
        db.insert("chapters", null,cv);

    }
    /**
     * Applies the same value rules as insertChapter, as an update of the row matching chId. Needs
     * db open.
     */
    public synchronized void updateChapter(final int chId,
                                           final String ch_name,
                                           final int ch_part,
                                           final int ch_questions,
                                           final String ch_time,
                                           final String ch_visible)
    {

        ContentValues cv = new ContentValues();

        cv.put("chId", chId);
        cv.put("ch_name", ch_name);
        cv.put("ch_part", ch_part);
        cv.put("ch_questions", ch_questions);
        cv.put("ch_time", String.valueOf(ch_time));
        cv.put("ch_visible", ch_visible);
        db.update("chapters", cv, "chId="+chId, null);


    }

    /**
     * Chapters 1 and 2 form one group, so asking for either returns the rows of both. Any other
     * value matches that chId alone. No ORDER BY is given.
     */
    public  synchronized  List<Statistics> getStatistics(final int chId)
    {
        openDB();
        Cursor res;
        if (chId==1||chId==2) {
            res = db.rawQuery("SELECT * FROM statistics WHERE chId IN (1,2)", null);
        } else {
            res = db.rawQuery("SELECT * FROM statistics WHERE chId=" + chId, null);
        }
        return createStatisticsList(res);

    }

    /**
     * Copies columns 1 to 7 of each row and drops the id. An empty cursor gives an empty list,
     * because moveToFirst fails and isAfterLast is then true. Closes the cursor and the database
     * before returning.
     */
    private List<Statistics> createStatisticsList(Cursor c){
        List<Statistics> statistics = new ArrayList<Statistics>();
        c.moveToFirst();
        while(!c.isAfterLast()){
            Statistics stats = new Statistics();
            stats.setChId(c.getInt(1));
            stats.setDate(c.getString(2));
            stats.setTime(c.getLong(3));
            stats.setStatus(c.getInt(4));
            stats.setCount(c.getInt(5));
            stats.setScore(c.getInt(6));
            stats.setPrecentage(c.getFloat(7));
            statistics.add(stats);
            c.moveToNext();

        }
        c.close();
        closeDb();
        return statistics;
    }


    /**
     * The inner query takes the five results with the highest ids and the outer query sorts them
     * back ascending, oldest first. Example: ids 3, 7, 9, 12, 15 and 20 give 7, 9, 12, 15, 20.
     * Chapters 1 and 2 are grouped as in getStatistics.
     */
    public synchronized List<Statistics> getLastStatistics(final int chId)
    {
        openDB();
        Cursor res;
        if (chId==1||chId==2) {
            res = db.rawQuery("select * from (select * from statistics where chId in (1,2) order by id DESC limit 5) order by id ASC;", null);
        }else {
            res = db.rawQuery("select * from (select * from statistics where chId=" + chId + " order by id DESC limit 5) order by id ASC;", null);
        }

        return createLastStatisticsList(res);

    }
    /**
     * Uses the same mapping as createStatisticsList and closes the cursor and database the same
     * way.
     */
    private List<Statistics> createLastStatisticsList(Cursor c){
        List<Statistics> statistics = new ArrayList<Statistics>();
        c.moveToFirst();
        while(!c.isAfterLast()){
            Statistics stats = new Statistics();
            stats.setChId(c.getInt(1));
            stats.setDate(c.getString(2));
            stats.setTime(c.getLong(3));
            stats.setStatus(c.getInt(4));
            stats.setCount(c.getInt(5));
            stats.setScore(c.getInt(6));
            stats.setPrecentage(c.getFloat(7));
            statistics.add(stats);
            c.moveToNext();

        }
        c.close();
        closeDb();
        return statistics;
    }


    /**
     * Lists each distinct qTestId among questions of category id, in ascending order. Example:
     * qTestId values 3, 1, 3, 2 give 1, 2, 3.
     */
    public synchronized List<ChList> getChaptersIds(final int id)
    {
        openDB();
        Cursor res =db.rawQuery("SELECT DISTINCT qTestId FROM questions where qCat="+id +" Order by qTestId ASC",null);
        return createChaptersIdsList(res);

    }

    /**
     * Reads column 0, the only selected column, so each ChList carries just that number.
     */
    private List<ChList> createChaptersIdsList(Cursor c){
        List<ChList> chlst = new ArrayList<ChList>();
        c.moveToFirst();
        while(!c.isAfterLast()){
            ChList chList = new ChList();
            chList.setChId(c.getInt(0));

            chlst.add(chList);
            c.moveToNext();

        }
        c.close();
        closeDb();
        return chlst;
    }



    public  synchronized  List<Topics> getTopicsInfo(final int chId)
    {
        openDB();
        // createTopicsList appends to this field, so it is replaced before each fill.
        topics = new ArrayList<Topics>();
        // chId is the primary key of chapters, so the list has at most one entry.
        Cursor res =db.rawQuery("SELECT * FROM chapters where chId="+chId,null);
        return createTopicsList(res);

    }

    /**
     * Appends into the topics field instead of a local list, which is why getTopicsInfo replaces
     * the field first. Column 0, chId, is not copied.
     */
    private List<Topics> createTopicsList(Cursor c){
        c.moveToFirst();
        while(!c.isAfterLast()){
            Topics topic = new Topics();
            topic.setCh_name(c.getString(1));
            topic.setCh_part(c.getInt(2));
            topic.setCh_questions(c.getInt(3));
            topic.setCh_time(c.getString(4));
            topic.setCh_visible(c.getString(5));
            topics.add(topic);
            c.moveToNext();

        }
        c.close();
        closeDb();
        return topics;
    }


    /**
     * Same query as getTopicsInfo, but the list is a new local one rather than the topics field.
     */
    public  synchronized  List<Topics> getMockTopicsInfo(final int chId)
    {
        openDB();
        Cursor res =db.rawQuery("SELECT * FROM chapters where chId="+chId,null);
        return createMockTopicsList(res);

    }

    /**
     * Also skips column 0, then closes the cursor and the database.
     */
    private List<Topics> createMockTopicsList(Cursor c){
        c.moveToFirst();
        List<Topics> topics = new ArrayList<Topics>();
        while(!c.isAfterLast()){
            Topics topic = new Topics();
            topic.setCh_name(c.getString(1));
            topic.setCh_part(c.getInt(2));
            topic.setCh_questions(c.getInt(3));
            topic.setCh_time(c.getString(4));
            topic.setCh_visible(c.getString(5));
            topics.add(topic);
            c.moveToNext();

        }
        c.close();
        closeDb();
        return topics;
    }



    /**
     * Returns ch_part (index 2) of the chapter, or 0 when chId is not found.
     */
    public  int getTopicPart(final int chId)
    {
        openDB();
        int part = 0;
        Cursor cursor = db.rawQuery("select * from chapters where chId=" + chId,null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            part = cursor.getInt(2);
            cursor.close();
            closeDb();
        } else {
            cursor.close();
            closeDb();
        }
        return part;
    }


    /**
     * Counts every question of chapter chId by the cursor's row count, giving 0 for an unknown
     * chapter.
     */
    public int getQuestionsCount(final int chId)
    {
        openDB();
        int count = 0;
        Cursor res =db.rawQuery("SELECT * FROM questions WHERE qTestId="+chId,null);
        if (res!=null) {
            res.moveToFirst();
            count =  res.getCount();
            res.close();
        }
        closeDb();
        return count;
    }
    /**
     * Returns page_text (index 2) of the row with this id. That row must exist, because with none
     * moveToFirst fails and there is no row to read.
     */
    public String getText(final int id)
    {
        String text="";
        openDB();
        Cursor res =db.rawQuery("SELECT * from texts where id="+id,null);
        if (res!=null) {
            res.moveToFirst();
            text =  res.getString(2);
            res.close();
        }
        closeDb();
        return text;
    }

    /**
     * Does the same lookup as getText but returns url (index 4), and the row must exist here too.
     */
    public String getLink(final int id)
    {
        String text="";
        openDB();
        Cursor res =db.rawQuery("SELECT * from texts where id="+id,null);
        if (res!=null) {
            res.moveToFirst();
            text =  res.getString(4);
            res.close();
        }
        closeDb();
        return text;
    }



    /**
     * Needs db already open and leaves it open, so Update's transaction goes on. Returns 0 or 1,
     * since qId is the primary key.
     */
    public int questionState(final int qId){

        int count = 0;
        Cursor res =db.rawQuery("Select * from questions where qId="+qId,null);
        if (res!=null) {
            res.moveToFirst();
            count =  res.getCount();
            res.close();
        }
        return count;
    }
    /**
     * Needs db already open and leaves it open, so Update's transaction goes on. Returns 0 or 1,
     * since aId is the primary key.
     */
    public int anserwState(final int aId){
        int count = 0;
        Cursor res =db.rawQuery("Select * from anserws where aId="+aId,null);
        if (res!=null) {
            res.moveToFirst();
            count =  res.getCount();
            res.close();
        }
        return count;
    }
    /**
     * Needs db already open and leaves it open, so Update's transaction goes on. Returns 0 or 1,
     * since chId is the primary key.
     */
    public int chapterState(final int chId){
        int count = 0;
        Cursor res =db.rawQuery("Select * from chapters where chId="+chId,null);
        if (res!=null) {
            res.moveToFirst();
            count =  res.getCount();
            res.close();
        }
        return count;
    }

    /**
     * Returns the total number of question rows, counted through the cursor.
     */
    public int getAllQuestionsCount()
    {
        openDB();
        int count = 0;
        Cursor res =db.rawQuery("SELECT * FROM questions",null);
        if (res!=null) {
            res.moveToFirst();
            count =  res.getCount();
            res.close();
        }
        closeDb();
        return count;
    }

    /**
     * Counts questions of chapter id whose correct counter is at least 2. A question with correct
     * 1 is not counted.
     */
    public int getCorrectCount(final int id){
        openDB();
        int count=0;
        Cursor res =db.rawQuery("SELECT * FROM questions WHERE qTestId="+id+" and correct >1",null);
        count = res.getCount();
        res.close();
        closeDb();
        return count;
    }
    /**
     * Applies the same correct-above-1 threshold across all chapters.
     */
    public int getAllCorrectCount(){
        openDB();
        int count=0;
        Cursor res =db.rawQuery("SELECT * FROM questions WHERE correct >1",null);
        count = res.getCount();
        res.close();
        closeDb();
        return count;
    }
    /**
     * Counts questions of chapter id whose wrong value is exactly 1.
     */
    public int getWrongCount(final int id){
        openDB();
        int count=0;
        Cursor res =db.rawQuery("SELECT * FROM questions WHERE qTestId="+id+" and wrong=1",null);
        count = res.getCount();
        res.close();
        closeDb();
        return count;
    }
    /**
     * Applies the same wrong-equals-1 test across all chapters.
     */
    public int getAllWrongCount(){
        openDB();
        int count=0;
        Cursor res =db.rawQuery("SELECT * FROM questions WHERE wrong=1",null);
        count = res.getCount();
        res.close();
        closeDb();
        return count;
    }


    /**
     * chId 0 means all chapters. type 0 selects questions whose notAns and wrong are both 0,
     * shuffled only when chId is 0, and any other type selects questions with wrong 1. Example:
     * chId 5 with type 1 returns chapter 5's wrong-flagged questions in no set order.
     */
    public synchronized  List<Questions> getQuestions(final int chId, int type)
    {
        openDB();
        questions = new ArrayList<Questions>();
        Cursor res;
        if (chId==0){
            if (type==0)
            res=db.rawQuery("SELECT * FROM questions where  notAns=0 and wrong=0 ORDER BY RANDOM()",null);
            else
                res=db.rawQuery("SELECT * FROM  questions where wrong=1",null);
        } else {
            if (type==0)
            res=db.rawQuery("SELECT * FROM questions WHERE qTestId="+chId+" and notAns=0 and wrong=0",null);
            else
            res=db.rawQuery("SELECT * FROM questions WHERE qTestId="+chId+" and wrong=1",null);

        }
        return createQuestionsList(res);

    }

    /**
     * Fills the questions field. qTestId and qCat (indexes 1 and 7) are not copied, and notAns is
     * read as text through getString.
     */
    private List<Questions> createQuestionsList(Cursor c){
        c.moveToFirst();
        while(!c.isAfterLast()){
            Questions question = new Questions();
            question.setqId(c.getInt(0));
            question.setQuestion(c.getString(2));
            question.setqFoto(c.getString(3));
            question.setqExplanation(c.getString(4));
            question.setqKetQ(c.getString(5));
            question.setqAnsQuan(c.getString(6));
            question.setCorrect(c.getInt(8));
            question.setWrong(c.getInt(9));
            question.setNotAns(c.getString(10));
            question.setDone(c.getInt(11));
            questions.add(question);
            c.moveToNext();

        }
        c.close();
        closeDb();
        return questions;
    }


    /**
     * qId is the primary key, so the list holds zero or one question.
     */
    public  synchronized  List<Questions> getQuestion(final int qId)
    {
        openDB();
        Cursor res =db.rawQuery("SELECT * FROM questions WHERE qId="+qId,null);
        return createQuestionList(res);

    }

    /**
     * Uses the same mapping as createQuestionsList but builds a local list, leaving the questions
     * field untouched.
     */
    private List<Questions> createQuestionList(Cursor c){
        c.moveToFirst();
        List<Questions> questions = new ArrayList<Questions>();
        while(!c.isAfterLast()){
            Questions question = new Questions();
            question.setqId(c.getInt(0));
            question.setQuestion(c.getString(2));
            question.setqFoto(c.getString(3));
            question.setqExplanation(c.getString(4));
            question.setqKetQ(c.getString(5));
            question.setqAnsQuan(c.getString(6));
            question.setCorrect(c.getInt(8));
            question.setWrong(c.getInt(9));
            question.setNotAns(c.getString(10));
            question.setDone(c.getInt(11));
            questions.add(question);
            c.moveToNext();

        }
        c.close();
        closeDb();
        return questions;
    }

    public  synchronized  List<Questions> getAllQuestion()
    {
        openDB();
        Cursor res =db.rawQuery("SELECT * FROM questions",null);
        return createAllQuestionList(res);

    }

    /**
     * Sets only id, text, photo, explanation, answer count and the correct counter. qKetQ, wrong,
     * notAns and done are not set.
     */
    private List<Questions> createAllQuestionList(Cursor c){
        c.moveToFirst();
        List<Questions> questions = new ArrayList<Questions>();
        while(!c.isAfterLast()){
            Questions question = new Questions();
            question.setqId(c.getInt(0));
            question.setQuestion(c.getString(2));
            question.setqFoto(c.getString(3));
            question.setqExplanation(c.getString(4));
            question.setqAnsQuan(c.getString(6));
            question.setCorrect(c.getInt(8));
            questions.add(question);
            c.moveToNext();

        }
        c.close();
        closeDb();
        return questions;
    }


    /**
     * Returns done for one question. The qId must exist, since with no row there is nothing to
     * read after moveToFirst.
     */
    public int getQuestionState(int qId) {
        openDB();
        int done;
        Cursor res =db.rawQuery("Select done from questions where qId="+qId,null);
        res.moveToFirst();
        done = res.getInt(0);
        res.close();
        closeDb();
        return done;
    }



    /**
     * Returns every answer of one question, or an empty list when it has none.
     */
    public synchronized  List<Anserws> getAnserws(final int qId)
    {
        openDB();
        Cursor res =db.rawQuery("SELECT * FROM anserws where qId="+qId,null);
        return createAnserwsList(res);

    }

    /**
     * Copies all five columns, and uChoise goes into the user-choice field.
     */
    private List<Anserws> createAnserwsList(Cursor c){
        c.moveToFirst();
        List<Anserws> anserws = new ArrayList<Anserws>();
        while(!c.isAfterLast()){
            Anserws anserw = new Anserws();
            anserw.setaId(c.getInt(0));
            anserw.setqId(c.getInt(1));
            anserw.setAnserw(c.getString(2));
            anserw.setaCorrect(c.getString(3));
            anserw.setUserChoise(c.getString(4));
            anserws.add(anserw);
            c.moveToNext();

        }
        c.close();
        closeDb();
        return anserws;
    }

    /**
     * Changes only uChoise of one answer. Needs db open.
     */
    public synchronized  void  updateUserAnserw(final String uChoise, final int aId){

        ContentValues contentValues = new ContentValues();
        contentValues.put("uChoise", uChoise);
        db.update("anserws", contentValues,"aId="+aId,null);

    }

    /**
     * Sets done on one question. Needs db open.
     */
    public synchronized void updateDoneState(final int done, final int qId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("done",done);
        db.update("questions",contentValues,"qId="+qId,null);
    }

    /**
     * Sets uChoise to "f" on every answer of the question in one update. Needs db open.
     */
    public synchronized  void resetUserAnserws(final int qId) {
        contentValues.put("uChoise", "f");
        db.update("anserws",contentValues,"qId="+qId,null);

    }
    /**
     * Reads the questions table, not the status table. chId is filled from qTestId (index 1) and
     * the counters from indexes 8 to 10.
     */
    public synchronized  List<Status> getStatusList(final int qId)
    {
        openDB();
        // createStatusList appends to this field, so it is replaced before each fill.
        status = new ArrayList<Status>();
        Cursor c =db.rawQuery("Select * FROM questions where qId="+qId,null);
        return createStatusList(c);
    }
    /**
     * Appends into the status field. closeDb runs even when the cursor is null.
     */
    private List<Status> createStatusList(Cursor c){
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Status stat = new Status();
                stat.setqId(c.getInt(0));
                stat.setChId(c.getInt(1));
                stat.setCorrect(c.getInt(8));
                stat.setWrong(c.getInt(9));
                stat.setNotAns(c.getInt(10));
                status.add(stat);
                c.moveToNext();

            }
            c.close();
        }
        closeDb();
        return status;
    }

    public synchronized  List<Questions> getDemoQuestions()
    {
        openDB();
        // createDemoList appends to this field, so it is replaced before each fill.
        questions = new ArrayList<Questions>();
        // Selects every demo row with no ORDER BY.
        Cursor c =db.rawQuery("Select * FROM demo",null);
        return createDemoList(c);
    }
    /**
     * Sets only qId on each entry.
     */
    private List<Questions> createDemoList(Cursor c){
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Questions question = new Questions();
                question.setqId(c.getInt(0));
                questions.add(question);
                c.moveToNext();

            }
            c.close();
        }
        closeDb();
        return questions;
    }


    /**
     * Builds a test for chapter chId in up to three tiers, with testSize first capped at the
     * chapter's question count. It takes random unanswered rows (notAns 0), then random rows with
     * wrong 1 if still short, then rows with wrong 0 and correct above 0 with the highest correct
     * first. Example: 30 rows and testSize 20 find 12 unanswered, then ask for 8 wrong and find 5,
     * then ask for 3 of the best known.
     */
    public synchronized  List<Questions> getPracticeTest(final int chId, int testSize) {
        openDB();
        // createTestList appends to this field, so it is replaced before each fill.
        questions = new ArrayList<Questions>();
        Cursor c = db.rawQuery("Select * FROM questions where qTestId="+chId,null);
        int s =c.getCount();

        if (s<testSize)
        {
            testSize=s;

        }
        // Only the row count was needed, so the cursor is closed right away.
        c.close();

        Cursor notAns = null;
        Cursor badAns = null;
        Cursor correctAns = null;

        // After the cap, this tier alone can never exceed the chapter's size.
        notAns = db.rawQuery("SELECT * FROM questions where qTestId="+chId+" and notAns=0 ORDER BY RANDOM() LIMIT " + testSize,null);

        // When unanswered rows already fill testSize, badAns stays null and the third tier is
        // skipped too.
        int questionsLeft = testSize - notAns.getCount();
        if (questionsLeft>0) {
            int needBadQuestions = testSize - notAns.getCount();
            badAns = db.rawQuery("SELECT * FROM questions where qTestId="+chId+" and wrong =1 ORDER BY RANDOM() LIMIT " + needBadQuestions, null);
        }

        // The third query runs only when the second one ran, because its size depends on badAns's
        // count.
        if (badAns !=null) {
            int needCorrectAns = testSize - notAns.getCount() - badAns.getCount();
            questionsLeft = testSize - (notAns.getCount() + badAns.getCount());
            if (questionsLeft > 0) {
                // This tier is ordered by correct descending rather than at random, so repeated
                // tests reach for the same most-often-correct questions.
                correctAns = db.rawQuery("SELECT * FROM questions WHERE qTestId="+chId+" and wrong =0 and correct >0 ORDER BY correct DESC LIMIT " + needCorrectAns, null);
            }
        }


        return createTestList(notAns, badAns, correctAns);

    }

    /**
     * Appends the tiers in order (unanswered, then wrong, then correct), so the list keeps that
     * grouping. Each non-null cursor is closed and the database is closed once at the end. qKetQ,
     * notAns and done are not copied.
     */
    private List<Questions> createTestList(Cursor c,Cursor d, Cursor e){
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Questions question = new Questions();
                question.setqId(c.getInt(0));
                question.setChId(c.getInt(1));
                question.setQuestion(c.getString(2));
                question.setqFoto(c.getString(3));
                question.setqExplanation(c.getString(4));
                question.setqAnsQuan(c.getString(6));
                question.setCorrect(c.getInt(8));
                question.setWrong(c.getInt(9));

                questions.add(question);
                c.moveToNext();
            }
            c.close();
        }
        if (d != null) {
            d.moveToFirst();
            // Walks the rows by count instead of isAfterLast, and both approaches visit each row
            // once.
            for (int i = 0; i < d.getCount(); i++) {
                Questions question = new Questions();
                question.setqId(d.getInt(0));
                question.setChId(d.getInt(1));
                question.setQuestion(d.getString(2));
                question.setqFoto(d.getString(3));
                question.setqExplanation(d.getString(4));
                question.setqAnsQuan(d.getString(6));
                question.setCorrect(d.getInt(8));
                question.setWrong(d.getInt(9));
                questions.add(question);
                d.moveToNext();
            }
            d.close();
        }
        if (e != null) {
            e.moveToFirst();
            while (!e.isAfterLast()) {
                Questions question = new Questions();
                question.setqId(e.getInt(0));
                question.setChId(e.getInt(1));
                question.setQuestion(e.getString(2));
                question.setqFoto(e.getString(3));
                question.setqExplanation(e.getString(4));
                question.setqAnsQuan(e.getString(6));
                question.setCorrect(e.getInt(8));
                question.setWrong(e.getInt(9));

                questions.add(question);
                e.moveToNext();
            }
            e.close();
        }
        closeDb();
        return questions;
    }

    /**
     * Uses the same three tiers as getPracticeTest, but across all chapters and without capping
     * testSize first. With too few matching rows the list is simply shorter.
     */
    public synchronized  List<Questions> getMockTest(final int chId, int testSize) {
        openDB();
        // createMockTestList appends to this field, so it is replaced before each fill.
        questions = new ArrayList<Questions>();


        Cursor notAns = null;
        Cursor badAns = null;
        Cursor correctAns = null;

        // No chapter filter applies, so unanswered rows from every chapter compete for the slots.
        notAns = db.rawQuery("SELECT * FROM questions where notAns=0 ORDER BY RANDOM() LIMIT " + testSize,null);

        int questionsLeft = testSize - notAns.getCount();
        if (questionsLeft>0) {
            int needBadQuestions = testSize - notAns.getCount();
            badAns = db.rawQuery("SELECT * FROM questions where wrong =1 ORDER BY RANDOM() LIMIT " + needBadQuestions, null);
        }

        if (badAns !=null) {
            int needCorrectAns = testSize - notAns.getCount() - badAns.getCount();
            questionsLeft = testSize - (notAns.getCount() + badAns.getCount());
            if (questionsLeft > 0) {
                correctAns = db.rawQuery("SELECT * FROM questions WHERE wrong =0 and correct >0 ORDER BY correct DESC LIMIT " + needCorrectAns, null);
            }
        }


        return createMockTestList(notAns, badAns, correctAns);

    }

    /**
     * Uses the same mapping and tier order as createTestList.
     */
    private List<Questions> createMockTestList(Cursor c, Cursor d, Cursor e){
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Questions question = new Questions();
                question.setqId(c.getInt(0));
                question.setChId(c.getInt(1));
                question.setQuestion(c.getString(2));
                question.setqFoto(c.getString(3));
                question.setqExplanation(c.getString(4));
                question.setqAnsQuan(c.getString(6));
                question.setCorrect(c.getInt(8));
                question.setWrong(c.getInt(9));

                questions.add(question);
                c.moveToNext();
            }
            c.close();
        }
        if (d != null) {
            d.moveToFirst();
            while (!d.isAfterLast()) {
                Questions question = new Questions();
                question.setqId(d.getInt(0));
                question.setChId(d.getInt(1));
                question.setQuestion(d.getString(2));
                question.setqFoto(d.getString(3));
                question.setqExplanation(d.getString(4));
                question.setqAnsQuan(d.getString(6));
                question.setCorrect(d.getInt(8));
                question.setWrong(d.getInt(9));
                questions.add(question);
                d.moveToNext();
            }
            d.close();
        }
        if (e != null) {
            e.moveToFirst();
            while (!e.isAfterLast()) {
                Questions question = new Questions();
                question.setqId(e.getInt(0));
                question.setChId(e.getInt(1));
                question.setQuestion(e.getString(2));
                question.setqFoto(e.getString(3));
                question.setqExplanation(e.getString(4));
                question.setqAnsQuan(e.getString(6));
                question.setCorrect(e.getInt(8));
                question.setWrong(e.getInt(9));

                questions.add(question);
                e.moveToNext();
            }
            e.close();
        }
        closeDb();
        return questions;
    }

    /**
     * Picks up to testSize random demo rows, or fewer when demo holds fewer.
     */
    public synchronized  List<Questions> getFreeTest(int testSize) {
        openDB();

        // createFreeTestList appends to this field, so it is replaced before each fill.
        questions = new ArrayList<Questions>();
        Cursor res = db.rawQuery("SELECT * FROM demo ORDER BY RANDOM() LIMIT " + testSize,null);

        return createFreeTestList(res);

    }

    /**
     * demo has no progress columns, so only id, qTestId (as chId), text, photo, explanation and
     * answer count are read.
     */
    private List<Questions> createFreeTestList(Cursor c){
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                Questions question = new Questions();
                question.setqId(c.getInt(0));
                question.setChId(c.getInt(1));
                question.setQuestion(c.getString(2));
                question.setqFoto(c.getString(3));
                question.setqExplanation(c.getString(4));
                question.setqAnsQuan(c.getString(6));
                questions.add(question);
                c.moveToNext();
            }
            c.close();
        }
        closeDb();
        return questions;
    }




}
