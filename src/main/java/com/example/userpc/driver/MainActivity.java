/*
 * Runs at app start. On the first launch it asks the user, then downloads questions, answers,
 * chapters, text pages and parameters from the quiz server into the local database and
 * preferences. On later launches it asks the server for records changed since the stored
 * lastUpdate time and offers to apply them. checkRunStatus picks the path from the firstTime
 * preference, while Download, CheckForUpdate and Update are AsyncTasks that fill the shared
 * JSONArray fields and the update flags. CheckForUpdate must run before Update, because Update
 * writes only the record kinds whose flags CheckForUpdate set; completed paths end by opening
 * Menu.
 */
package com.example.userpc.driver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * onCreate points all six SharedPreferences fields at the same private file, so the field
     * names only group keys: firstTime, cooldown, cooldownInterval, lastUpdate, session and
     * freeQuestions all live in one store.
     */
    SharedPreferences cooldown,cooldownInterval,lastUpdatePrefs,sessionPrefs,freeQuestions;
    ProgressDialog progressDialog;
    CustomDialogs adialog,updateDialog;
    SharedPreferences firstTime = null;
    /**
     * CheckForUpdate and Update each refill json, jsonAnswers and jsonChapters from the time-based
     * URLs. Because these are fields, a fetch that throws leaves the earlier array in place, which
     * is null before any fetch.
     */
    JSONArray json;
    JSONArray jsonAnswers;
    JSONArray jsonChapters;
    JSONArray jsonSlugs;
    JSONArray jsonParameters;
    /**
     * A millisecond timestamp. Download takes it just before the first download starts, and Update
     * takes it right after its fetches. Each task's onPostExecute saves it under "lastUpdate", and
     * the next check appends it to the three update URLs.
     */
    long lastUpdate;
    int session;
    Typeface tf;

    /**
     * The update URLs are completed by appending the stored lastUpdate in milliseconds, for
     * example qUpdate + 0 when nothing was ever saved, because getLong falls back to 0.
     */
    String qDownload = "http://api.quizserver.example/testai/apiview/klausimas/";
    String aDownload = "http://api.quizserver.example/testai/apiview/atsakymai";
    String cDownload = "http://api.quizserver.example/testai/apiview/skyrius/";
    String qUpdate = "http://api.quizserver.example/testai/apiview/klausimas_time/";
    String aUpdate = "http://api.quizserver.example/testai/apiview/atsakymas_time/";
    String cUpdate = "http://api.quizserver.example/testai/apiview/skyrius_time/";
    String parameters = "http://api.quizserver.example/testai/apiview/parametrai";
    /**
     * Download and Update store only questions whose kla_category equals this value.
     */
    int category = 4;

    /**
     * Only CheckForUpdate sets these, always to true when the matching array is non-empty, and
     * nothing here resets them. Update reads them to decide which of the three tables to touch.
     */
    Boolean updateAns = false, updateQuetions = false, updateChapters = false;

    /**
     * Accepts a name only if it is non-empty, is not "." or "..", and has no directory part.
     * File.getName returns the last path segment, so "pics/a.jpg" yields "a.jpg", which differs
     * from the input and fails. The picture name goes into both a URL path and a cache file name,
     * so this keeps it to a single segment.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }


    //Tikrinam ar telefonas prisijungess prie interneto
    private boolean networState(){
        // getActiveNetworkInfo returns null when there is no active network, and then this returns
        // false, as it does for a network that is not connected.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        else
            return false;
    }

    //Tikrinam ar telefonas prisijunges prie interntto, jei ne, iskvieciam dialogu kuris pakviecia tikrinta tinklo buseną dar karta
    private void checkForNetwork(){
        // lastUpdate is taken before the download begins, so the saved time is no later than the
        // moment the data was fetched.
        if(networState()) {
            lastUpdate = System.currentTimeMillis();
            new Download().execute();
        }else{
            adialog.SetContentText(getResources().getString(R.string.network_state),tf);
            // Yes repeats the whole check, so the user can retry after turning on a connection. No
            // closes the activity.
            adialog.SetupPositiveButton(getResources().getString(R.string.button_yes),tf, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkForNetwork();
                }
            });
            adialog.SetupNegativeButton(getResources().getString(R.string.button_no),tf, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adialog.dismiss();
                    finish();
                }
            });
            adialog.show();
        }
    }

    public void  updateStatus(){
        // On the first launch firstTime still reads true (the default when the key is absent), so
        // nothing runs. Only later launches reach the update check.
        if(networState() && !firstTime.getBoolean("firstTime",true)){
            new CheckForUpdate().execute();
        }
    }

    //tikrinam ar pirma karta leidžiamas aplikacija, tam panaudojom SharedPreferences, ir ten issisaugojam tam tikra reikšme
    public void checkRunStatus(){
        // The flag defaults to true when the key is missing and is written false only in
        // Download.onPostExecute. A cancelled or unfinished download therefore brings this dialog
        // back on the next call or launch.
        if(firstTime.getBoolean("firstTime",true)){
            adialog.SetContentText(getResources().getString(R.string.download_info),tf);
            adialog.SetupPositiveButton(getResources().getString(R.string.download_yes),tf, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adialog.dismiss();
                    checkForNetwork();
                }
            });
            adialog.SetupNegativeButton(getResources().getString(R.string.download_no),tf, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adialog.dismiss();
                    finish();
                }
            });
            adialog.show();
        }else{
            // Later launches without a network skip the update check and go straight to Menu
            // through the shared thread.
            if(networState())updateStatus();
            else thread.start();
        }
    }

    /**
     * One Thread object serves the paths that open Menu after a delay. Java lets start() be called
     * on a Thread only once, so only one of the start calls may run for this activity.
     */
    Thread thread = new Thread(new Runnable()
    {
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                // The session count grows by one each time this runs. A stored 3 becomes 4, and a
                // missing key reads as 0 and is saved as 1. CheckForUpdate repeats the same steps
                // when it opens Menu itself.
                session = sessionPrefs.getInt("session",0);
                sessionPrefs.edit().putInt("session",session + 1).apply();
                Intent intent = new Intent(MainActivity.this, Menu.class);
                MainActivity.this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                // Because finish() runs in finally, this activity closes even when the sleep is
                // interrupted or starting Menu throws.
                finish();
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The same typeface is passed to every dialog text and button set up in this activity.
        tf = Typeface.createFromAsset(getAssets(), "OpenSans-Regular.ttf");

        adialog = new CustomDialogs(MainActivity.this);

        firstTime = getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);

        cooldown = getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);

        cooldownInterval = getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);

        lastUpdatePrefs = getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);

        sessionPrefs = getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);

        freeQuestions = getSharedPreferences("com.example.userpc.driver", Context.MODE_PRIVATE);

        // checkRunStatus is called last so that the dialog, typeface and preferences it uses
        // already exist.
        checkRunStatus();

    }

    public void updateDialog(){
        // A new dialog is built on each call and kept in the updateDialog field so that
        // Update.onPostExecute can dismiss it.
        updateDialog = new CustomDialogs(MainActivity.this);
        updateDialog.SetContentText("Please update the latest version (it can take a few minutes",tf);
        // OK starts Update, which refetches the changed records and applies the kinds whose flags
        // CheckForUpdate set. Cancel opens Menu without saving a new lastUpdate, so the same
        // changes are offered again on the next launch.
        updateDialog.SetupPositiveButton("OK",tf,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Update().execute();
            }
        });
        updateDialog.SetupNegativeButton("Cancel",tf, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                thread.start();
            }
        });
        updateDialog.show();
    }

    /**
     * Runs the first full download behind a blocking progress dialog: questions with their
     * pictures and demo picks, then answers, chapters, text pages and parameters, in that order.
     */
    private class Download extends AsyncTask<Void , Integer , Bitmap> {

        @Override
        protected void onPreExecute() {
            // The dialog cannot be cancelled and shows 0 to 100. doInBackground publishes a
            // percentage per row and restarts from 0 for each of the question, answer and chapter
            // lists.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("");
            progressDialog.setMessage("Download in progress ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // An IOException on any top-level fetch calls cancel(false) and returns. onCancelled
            // then runs instead of onPostExecute, and nothing marks the first download as done.
            JsonFunctions jf = new JsonFunctions(MainActivity.this);

            try {
                json = jf.getJSONfromURL(qDownload);
            } catch (IOException e) {
                e.printStackTrace();
                cancel(false);
                return null;
            }

            DBHelper mydb = new DBHelper(MainActivity.this);

            try{
                mydb.create();

                mydb.openWithTrans();

                for(int i = 0; i < json.length(); i++) {

                    JSONObject row = json.getJSONObject(i);

                    // A row without a category, or without a field it needs, is skipped; the rest are stored.
                    int qCat = row.optInt("kla_category");

                    // optInt returns 0 for a missing or non-numeric category, so such rows fail
                    // this test. getString on kla_ket_kl or kla_mark_answer_quantity throws
                    // JSONException when the key is absent, and the inner catch turns that into a
                    // skipped row.
                    if(qCat == category) {
                        try {

                            int qId = row.optInt("kla_id");
                            int qTestId = row.optInt("kla_testas_id");
                            String question = row.optString("kla_tekstas");

                            String qFoto = row.optString("kla_foto");

                            // A picture is fetched only for names containing ".jpg" or ".gif" that
                            // pass isPlainFileName. A failed fetch is only logged, and the
                            // question is still stored with its picture name.
                            if ((qFoto.contains(".jpg") || qFoto.contains(".gif")) && isPlainFileName(qFoto)) {

                                Cache cach = new Cache(MainActivity.this);

                                String requestUrl = "http://api.quizserver.example/tests/picture/" + qFoto + "/";

                                // try-with-resources closes the stream even when decoding or
                                // saving throws. BitmapFactory.decodeStream returns null when the
                                // data cannot be decoded.
                                try (InputStream in = new URL(requestUrl).openConnection().getInputStream()) {
                                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                                    cach.saveImageBitmap(bitmap, qFoto);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                            }

                            String qExplanation = row.optString("kla_paaiskinimas");
                            String qKetQ = row.getString("kla_ket_kl");
                            String qAnsQuan = row.getString("kla_mark_answer_quantity");
                            // Newly stored questions start with all four counters at 0.
                            int correct = 0;
                            int wrong = 0;
                            int notAns =  0;
                            int done = 0;


                            mydb.insertQuestion(qId, qTestId, question, qFoto, qExplanation, qKetQ, qAnsQuan, qCat, correct, wrong, notAns, done);

                            // Progress is the row's index as a share of the whole array, not of
                            // stored rows. Row 25 of 200 gives (25/200)*100 = 12.5, cast to 12,
                            // and the last row gives 99. Skipped rows publish nothing.
                            final int progress = (int) (((float) i / json.length()) * 100);
                            this.publishProgress(progress);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (JSONException e) { }

            // A JSONException from getJSONObject in the outer loop ends the loop early in the
            // empty catch, so the transaction is still closed here after the rows inserted so far.
            mydb.closeDbWithTrans();

            List<Questions> questions = mydb.getAllQuestion();

            // turn is the gap between demo picks. For 50 questions it is 50 / (50 * 0.1) = 50 /
            // 5.0 = 10. An empty list gives 0 / 0.0, which is NaN and casts to 0, and the loop
            // below does not run.
            int turn = (int)(questions.size() / (questions.size() * 0.1));



            int toDemo = 0;

            mydb.openWithTrans();

            // toDemo stays 0, so the first branch takes index 0 and every later pick happens when
            // i equals turn, which then grows by 10. With turn 10 and 50 questions the picks are
            // indices 0, 10, 20, 30 and 40, giving five demo rows.
            for(int i=0;i<questions.size();i++){

                if(toDemo == i){
                    int qId = questions.get(i).getqId();
                    int chId = questions.get(i).getChId();
                    String question = questions.get(i).getQuestion();
                    String qFoto = questions.get(i).getqFoto();
                    String qExplanaition = questions.get(i).getqExplanation();
                    String qKetQ = questions.get(i).getqKetQ();
                    String qAnsCount = questions.get(i).getqAnsQuan();
                    mydb.insertDemo(qId,chId,question,qFoto,qExplanaition,qKetQ,qAnsCount);
                }else if(toDemo + turn == i){
                    int qId = questions.get(i).getqId();
                    int chId = questions.get(i).getChId();
                    String question = questions.get(i).getQuestion();
                    String qFoto = questions.get(i).getqFoto();
                    String qExplanaition = questions.get(i).getqExplanation();
                    String qKetQ = questions.get(i).getqKetQ();
                    String qAnsCount = questions.get(i).getqAnsQuan();
                    turn += 10;
                    mydb.insertDemo(qId,chId,question,qFoto,qExplanaition,qKetQ,qAnsCount);
                }

            }

            mydb.closeDbWithTrans();


            List<Questions> demo = mydb.getDemoQuestions();

            jf = new JsonFunctions(MainActivity.this);

            try {
                json = jf.getJSONfromURL(aDownload);
            } catch (IOException e) {
                e.printStackTrace();
                cancel(false);
                return null;
            }

            mydb.openWithTrans();

            try {
                for(int i = 0; i < json.length(); i++) {

                    JSONObject row = json.getJSONObject(i);

                    int ansId = row.optInt("ats_id");
                    int aqId = row.optInt("ats_klausimas_id");
                    String ans = row.optString("ats_atsakymas");
                    String ansTrue = row.optString("ats_teisingas");
                    // Every answer row is stored with no category filter, whatever question it
                    // points to, and the user's choice starts as "f".
                    String uChoise = "f";

                    mydb.insertAnserw(ansId,aqId,ans,ansTrue,uChoise);

                    final int progress = (int) (((float) i / json.length()) * 100);
                    this.publishProgress(progress);
                }
            } catch (JSONException e) { }

            mydb.closeDbWithTrans();

            jf = new JsonFunctions(MainActivity.this);

            try {
                json = jf.getJSONfromURL(cDownload);
            } catch (IOException e) { e.printStackTrace(); cancel(false); return null; }

            mydb.openWithTrans();

            try {

                for(int i = 0; i < json.length(); i++) {

                    JSONObject row = json.getJSONObject(i);

                    // Chapters are inserted as delivered. Missing fields become 0 through optInt
                    // or an empty string through optString.
                    int chId = row.optInt("sky_id");
                    String ch_name = row.optString("sky_pavadinimas");
                    int ch_part = row.optInt("sky_dalis");
                    int ch_questions = row.optInt("sky_klausimu_sk");
                    String ch_time = row.optString("sky_laikas");
                    String ch_visible = row.optString("sky_visible");

                    mydb.insertChapter(chId,ch_name,ch_part,ch_questions,ch_time,ch_visible);
                    final int progress = (int) (((float) i / json.length()) * 100);
                    this.publishProgress(progress);


                }

            } catch (JSONException e) { }

            mydb.closeDbWithTrans();


            jf = new JsonFunctions(MainActivity.this);
            try {
                jsonSlugs = jf.getJSONfromURL("http://api.quizserver.example/testai/apiview/allslugs");
            } catch (IOException e) { e.printStackTrace(); cancel(false); return null; }

            // dropTexts runs before any page is inserted. A slug whose page request fails is only
            // logged, so the loop goes on with the next slug instead of cancelling the task.
            mydb.dropTexts();

            mydb.openWithTrans();

            try {

                for(int i = 0; i < jsonSlugs.length(); i++) {

                    JSONObject row = jsonSlugs.getJSONObject(i);

                    String slug = row.optString("psl_slug");

                    try {
                        // One request is made per slug, with the slug appended to the pagebyslug
                        // path. Each row it returns is passed to insertTexts.
                        JSONArray jsonSlug = jf.getJSONfromURL("http://api.quizserver.example/testai/apiview/pagebyslug/" + slug + "");
                        try {

                            for(int j =0;j < jsonSlug.length();j++) {

                                JSONObject row2 = jsonSlug.getJSONObject(j);

                                String page = row2.optString("psl_tema");
                                int id = row2.optInt("psl_id");
                                String page_text = row2.optString("psl_tekstas");
                                String page_text_clean = row2.optString("psl_tekstas_clean");
                                String page_url = row2.optString("psl_link");

                                mydb.insertTexts(id,page,page_text,page_text_clean,page_url);
                            }

                        } catch (JSONException e) { }

                    } catch (IOException e) { e.printStackTrace(); }
                }

            } catch (JSONException e) { }

            mydb.closeDbWithTrans();

            jf = new JsonFunctions(MainActivity.this);
            try {
                jsonParameters = jf.getJSONfromURL(parameters);
            } catch (IOException e) { e.printStackTrace(); cancel(false); return null; }

            // Parameter rows are matched by name, and names other than the two below are ignored.
            for (int i = 0; i < jsonParameters.length(); i++) {

                try {
                    JSONObject row = jsonParameters.getJSONObject(i);

                    String pName = row.optString("tin_name");
                    int pValue = row.optInt("tin_value");

                    // "valandos" is stored in milliseconds at 3600000 per unit, so a value of 24
                    // becomes 24 * 3600000 = 86,400,000. "nemokami" is stored unchanged as an int.
                    if(pName.equals("valandos")) cooldownInterval.edit().putLong("cooldownInterval", pValue * 3600000).apply();
                    if(pName.equals("nemokami")) freeQuestions.edit().putInt("freeQuestions",pValue).apply();



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // cooldown records, in milliseconds, the moment the download finished.
            cooldown.edit().putLong("cooldown", System.currentTimeMillis()).apply();

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // values[0] is the percentage passed to publishProgress. The bar refills once per
            // stage.
            progressDialog.setProgress(values[0]);

        }

        // A download that could not fetch everything leaves firstTime set and asks again.
        @Override
        protected void onCancelled(Bitmap result) {
            // AsyncTask calls this after cancel(), in place of onPostExecute.
            progressDialog.dismiss();
            checkRunStatus();
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            progressDialog.dismiss();
            // Only a completed download clears firstTime and saves lastUpdate, so the next launch
            // goes to the update check. thread then opens Menu.
            firstTime.edit().putBoolean("firstTime", false).apply();
            lastUpdatePrefs.edit().putLong("lastUpdate", lastUpdate).apply();
            thread.start();
            super.onPostExecute(result);
        }

    }

    /**
     * Runs with no dialog. It asks for questions, answers and chapters changed since the stored
     * lastUpdate and refreshes text pages and parameters unconditionally. It then either shows the
     * update dialog or opens Menu.
     */
    private class CheckForUpdate extends AsyncTask<Void , Integer , Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            JsonFunctions jf = new JsonFunctions(MainActivity.this);

            try {
                // The three fetches share one try, so an IOException skips the later ones and
                // leaves those fields as they were, null on a fresh activity. The null checks
                // further down depend on this.
                lastUpdate = lastUpdatePrefs.getLong("lastUpdate",0);
                json = jf.getJSONfromURL(qUpdate + lastUpdate);
                jsonAnswers = jf.getJSONfromURL(aUpdate + lastUpdate);
                jsonChapters = jf.getJSONfromURL(cUpdate + lastUpdate);
            } catch (IOException e) {
                e.printStackTrace();
            }

            jf = new JsonFunctions(MainActivity.this);
            try {
                jsonSlugs = jf.getJSONfromURL("http://api.quizserver.example/testai/apiview/allslugs");
            } catch (IOException e) { e.printStackTrace(); }

            DBHelper mydb = new DBHelper(MainActivity.this);

            // Texts are dropped only when the slug list arrived. Otherwise the stored pages stay,
            // and the loop condition stops at once.
            if (jsonSlugs != null) mydb.dropTexts();

            mydb.openWithTrans();

            try {

                for(int i = 0; jsonSlugs != null && i < jsonSlugs.length(); i++) {

                    JSONObject row = jsonSlugs.getJSONObject(i);
                    String slug = row.optString("psl_slug");

                    try {
                        JSONArray jsonSlug = jf.getJSONfromURL("http://api.quizserver.example/testai/apiview/pagebyslug/" + slug + "");

                        try {

                            for(int j =0;j < jsonSlug.length();j++) {

                                JSONObject row2 = jsonSlug.getJSONObject(j);

                                String page = row2.optString("psl_tema");
                                int id = row2.optInt("psl_id");
                                String page_text = row2.optString("psl_tekstas");
                                String page_text_clean = row2.optString("psl_tekstas_clean");
                                String page_url = row2.optString("psl_link");

                                mydb.insertTexts(id, page, page_text, page_text_clean, page_url);
                            }

                        } catch (JSONException e) { }

                    } catch (IOException e) { e.printStackTrace(); }
                }

            } catch (JSONException e) {}

            mydb.closeDbWithTrans();

            jf = new JsonFunctions(MainActivity.this);
            try {
                jsonParameters = jf.getJSONfromURL(parameters);
            } catch (IOException e) { e.printStackTrace(); }

            // Parameters are handled as in Download, with a guard for a null array.
            for (int i = 0; jsonParameters != null && i < jsonParameters.length(); i++) {

                try {
                    JSONObject row = jsonParameters.getJSONObject(i);

                    String pName = row.optString("tin_name");
                    int pValue = row.optInt("tin_value");

                    if(pName.equals("valandos")) cooldownInterval.edit().putLong("cooldownInterval", pValue * 3600000).apply();
                    if(pName.equals("nemokami")) freeQuestions.edit().putInt("freeQuestions",pValue).apply();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // A non-empty array of changed rows flags that kind for Update. A null or empty array
            // leaves the flag false.
            if (json != null && json.length() > 0) updateQuetions = true;
            if (jsonAnswers != null && jsonAnswers.length() > 0) updateAns = true;
            if (jsonChapters != null && jsonChapters.length() > 0) updateChapters = true;

            if (updateQuetions || updateAns || updateChapters) {

                // updateDialog builds and shows a dialog, so this background method posts it to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDialog();
                    }
                });

            } else {
                // With nothing changed, the session count is raised and Menu is opened here
                // directly, so the shared thread is never started on this path.
                session = sessionPrefs.getInt("session",0);
                sessionPrefs.edit().putInt("session",session + 1).apply();

                Intent intent = new Intent(MainActivity.this, Menu.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Runs after the user accepts the update dialog. It fetches the changed records again and
     * writes each flagged kind, updating rows that already exist and inserting new ones. It then
     * saves the new lastUpdate and opens Menu.
     */
    private class Update extends AsyncTask<Void , Integer , Bitmap> {

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("");
            progressDialog.setMessage("Download in progress...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(0);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // time is the start time, and each Log.d below prints start minus the end of a stage.
            long time = System.currentTimeMillis();

            JsonFunctions jf = new JsonFunctions(MainActivity.this);

            try {
                    // If a fetch here throws, that field and the later ones keep the arrays
                    // CheckForUpdate stored, and those are written instead. lastUpdate is reset
                    // only after the fetches, so the saved time follows the data in hand.
                    lastUpdate = lastUpdatePrefs.getLong("lastUpdate", 0);
                    json = jf.getJSONfromURL(qUpdate + lastUpdate);
                    jsonAnswers = jf.getJSONfromURL(aUpdate + lastUpdate);
                    jsonChapters = jf.getJSONfromURL(cUpdate + lastUpdate);

            } catch (IOException e) { e.printStackTrace(); }

            lastUpdate = System.currentTimeMillis();

            DBHelper mydb = new DBHelper(MainActivity.this);

            // This stage runs only when CheckForUpdate found changed questions and a question
            // array is present.
            if (updateQuetions && json != null) {

                try {

                    mydb.openWithTrans();

                    for (int i = 0; i < json.length(); i++) {

                        JSONObject row = json.getJSONObject(i);

                        int qCat = row.optInt("kla_category");

                        if(qCat == category) {
                            // This catch takes any Exception, so a failing row of this category,
                            // including a database error, is skipped silently and the loop goes
                            // on.
                            try {
                                int qId = row.optInt("kla_id");
                                int qTestId = row.optInt("kla_testas_id");

                                String question = row.optString("kla_tekstas");

                                String qFoto = row.optString("kla_foto");

                                if ((qFoto.contains(".jpg") || qFoto.contains(".gif")) && isPlainFileName(qFoto)) {

                                    Cache cach = new Cache(MainActivity.this);

                                    String requestUrl = "http://api.quizserver.example/tests/picture/" + qFoto + "/";

                                    try (InputStream in = new URL(requestUrl).openConnection().getInputStream()) {
                                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                                        cach.saveImageBitmap(bitmap, qFoto);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                                String qExplanation = row.optString("kla_paaiskinimas");
                                String qKetQ = row.getString("kla_ket_kl");
                                String qAnsQuan = row.getString("kla_mark_answer_quantity");
                                int correct = 0;
                                int wrong = 0;
                                int notAns = 0;
                                int done = 0;

                                // If questionState returns a value above 0, the row is rewritten
                                // with updateQuestion; otherwise it is inserted. In both cases the
                                // counters are written as 0.
                                if (mydb.questionState(qId) > 0) {
                                    mydb.updateQuestion(qId, qTestId, question, qFoto, qExplanation, qKetQ, qAnsQuan, qCat, correct, wrong, notAns, done);
                                } else {
                                    mydb.insertQuestion(qId, qTestId, question, qFoto, qExplanation, qKetQ, qAnsQuan, qCat, correct, wrong, notAns, done);
                                }
                                final int progress = (int) (((float) i / json.length()) * 100);
                                this.publishProgress(progress);
                            } catch(Exception e) {

                            }
                        }
                    }
                } catch (JSONException e) { }

                mydb.closeDbWithTrans();


                long time2 = System.currentTimeMillis();
                Log.d("Laikas", String.valueOf(time - time2));
            }


            // Answers follow the same update-or-insert choice through anserwState. Updated rows
            // also get the user choice written back as "f", and this stage publishes no progress.
            if (updateAns && jsonAnswers != null) {
                mydb.openWithTrans();

                try {

                    for (int i = 0; i < jsonAnswers.length(); i++) {

                        JSONObject row = jsonAnswers.getJSONObject(i);

                        int ansId = row.optInt("ats_id");
                        int aqId = row.optInt("ats_klausimas_id");
                        String ans = row.optString("ats_atsakymas");
                        String ansTrue = row.optString("ats_teisingas");
                        String uChoise = "f";

                        if (mydb.anserwState(ansId) > 0) {
                            mydb.updateAnserw(ansId, aqId, ans, ansTrue, uChoise);
                        } else {
                            mydb.insertAnserw(ansId, aqId, ans, ansTrue, uChoise);
                        }
                    }
                } catch (JSONException e) { }

                mydb.closeDbWithTrans();

                long time3 = System.currentTimeMillis();
                Log.d("Laikas3", String.valueOf(time - time3));
            }


            // Chapters follow the same rule through chapterState.
            if (updateChapters && jsonChapters != null) {
                mydb.openWithTrans();
                try {

                    for (int i = 0; i < jsonChapters.length(); i++) {

                        JSONObject row = jsonChapters.getJSONObject(i);

                        int chId = row.optInt("sky_id");
                        String ch_name = row.optString("sky_pavadinimas");
                        int ch_part = row.optInt("sky_dalis");
                        int ch_questions = row.optInt("sky_klausimu_sk");
                        String ch_time = row.optString("sky_laikas");
                        String ch_visible = row.optString("sky_visible");

                        if (mydb.chapterState(chId) > 0) {
                            mydb.updateChapter(chId, ch_name, ch_part, ch_questions, ch_time, ch_visible);
                        } else {
                            mydb.insertChapter(chId, ch_name, ch_part, ch_questions, ch_time, ch_visible);
                        }
                    }

                } catch (JSONException e) { }

                mydb.closeDbWithTrans();
            }



                return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // The bar shows the question stage only, since it is the one stage here that publishes
            // progress.
            progressDialog.setProgress(values[0]);

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // updateDialog is dismissed only here, so it stays behind the progress dialog for the
            // whole update. After this save, the next check asks only for rows changed after this
            // update's fetch.
            progressDialog.dismiss();
            updateDialog.dismiss();
            lastUpdatePrefs.edit().putLong("lastUpdate",lastUpdate).apply();


            // Menu opens through the shared thread after the new time has been saved.
            thread.start();



            super.onPostExecute(result);
        }

    }


}
