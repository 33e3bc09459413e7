/*
 * Writes a string to a named file in a directory on a background thread, creating the directory
 * first, and reports success, a message and the file's URI to a listener on the UI thread. The
 * constructor stores everything the write needs. doInBackground builds the path, encodes the text
 * with the given charset and records the outcome. onPostExecute then passes that outcome, with the
 * matching message, to the listener.
 */
package com.veltavan.dcodet.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;

public class FileWriteTask extends AsyncTask<Void,Void,Void> {

    /**
     * The listener extends Serializable, so an implementation can be passed where a Serializable
     * is required, such as a Bundle extra.
     */
    public interface IWriteFile extends Serializable {
        void onFileWritten(boolean success, String message,Uri fileUri);
    }

    private Uri fileUri;
    private boolean success;
    private String charsetName;
    private String content;
    private final Context context;
    private final String fileName;
    private final String directory;
    private final IWriteFile callback;
    /**
     * These defaults are kept only when no activity is given; otherwise the constructor replaces
     * them with the activity's resource strings.
     */
    private String successMessage = "Success";
    private String errorMessage = "Error";


    public FileWriteTask(AppCompatActivity activity, String fileName, String directory, String content, String charsetName, IWriteFile callback) {
        this.context = activity;
        this.fileName = fileName;
        this.directory = directory;
        this.content = content;
        this.charsetName = charsetName;
        this.callback = callback;
        this.success = false;
        if (activity != null) {
            successMessage = activity.getString(2131230850);
            errorMessage = activity.getString(2131230849);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    private BufferedWriter bufferedWriter;
    private OutputStreamWriter outputWriter;
    @Override
    protected Void doInBackground(Void... params) {
        File folder = new File(directory);
        if(!folder.exists()){
            // mkdirs also creates any missing parent folders; if the folder still cannot be made,
            // opening the file below throws and the task reports failure.
            folder.mkdirs();
        }
        // The URI is built from the path alone, with no scheme: directory '/docs' and name 'a.txt'
        // give path '/docs/a.txt'. The same URI is handed back to the listener.
        fileUri = new Uri.Builder().path(directory+"/"+fileName).build();
        File file = new File(fileUri.getPath());
        try {
            // FileOutputStream truncates an existing file, so its old contents are replaced. An
            // unknown charset name throws here and is reported as a failure.
            outputWriter = new OutputStreamWriter(new FileOutputStream(file), charsetName);
            bufferedWriter = new BufferedWriter(outputWriter);
            bufferedWriter.write(content);
           success = true;
        } catch (Exception e){
            e.printStackTrace();
            success = false;
        } finally {
            // Closing the BufferedWriter flushes its buffered text to the file and closes the
            // wrapped writer and stream with it.
            if(bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        callback.onFileWritten(success, success ? this.successMessage : this.errorMessage, fileUri);
    }
}
