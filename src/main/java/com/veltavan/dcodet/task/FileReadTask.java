/*
 * Reads a whole text file on a background thread and hands its text, or an error string, to a
 * listener on the UI thread. The constructor keeps the path from the URI and resolves the message
 * strings up front. doInBackground decodes the file with either a detected charset or the one
 * stored in preferences, and stores the outcome in the success and content fields. onPostExecute
 * reads those fields and calls the listener; AsyncTask runs it only after the background step has
 * finished writing them.
 */
package com.veltavan.dcodet.task;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.veltavan.dcodet.util.AutoEncodingDetector;
import com.veltavan.dcodet.util.PrefsHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileReadTask extends AsyncTask<Void,Void,Void> {

    /**
     * The third argument holds the file text only when result is true and the error message
     * otherwise, so callers must check result before treating it as file data.
     */
    public interface ReadFileInterface {
        void onFileRead(Boolean result, Uri uri, String content);
    }

    private final ReadFileInterface callback;
    private boolean success = false;
    private String content;
    private final String filePath;
    private final Uri fileUri;
    private String charsetName;
    private Handler mainHandler;
    private final String successMessage, errorMessage;
    private final Context context;



    public FileReadTask(AppCompatActivity activity, Uri fileUri, ReadFileInterface callback){
        this.context = activity;
        this.fileUri = fileUri;
        // Only the path part of the URI is kept, so the read goes through the local file system by
        // path, and a URI whose path names no local file takes the not-exist branch.
        this.filePath = fileUri.getPath();
        this.callback = callback;
        this.successMessage = activity.getString(2131230848);
        this.errorMessage = activity.getString(2131230847);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {

        File file = new File(filePath);
        if(file.exists()){
            BufferedReader bufferedReader = null;
            StringBuffer stringBuffer = new StringBuffer();
            try{
                // When automatic detection is on in preferences it wins over the stored encoding.
                // Either way the charset name goes to InputStreamReader, and an unsupported name
                // throws and is caught below as a failed read.
                if(PrefsHelper.isAutoEncodingEnabled(context)) {
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), AutoEncodingDetector.detectEncoding(file)));
                } else {
                    charsetName = PrefsHelper.getEncoding(context);
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),charsetName));
                }
                String line;
                // readLine drops line terminators, so every line is rejoined with one newline:
                // 'a\r\nb' comes back as 'a\nb\n', and an empty file gives an empty string.
                while((line = bufferedReader.readLine()) != null){
                    stringBuffer.append(line).append("\n");
                }
                bufferedReader.close();
                success = true;
                content = stringBuffer.toString();
            }catch(Exception e){
                Log.d("error", e.getMessage());
                success = false;
            }finally{
                // Closing again here covers the path where an exception skipped the close in the
                // try block; closing an already closed reader has no effect.
                try{
                    if(bufferedReader != null){
                        bufferedReader.close();
                    }
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }else {
            Log.d("error", "file not exist");
            success = false;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // On failure the listener receives errorMessage in place of the content, never a partial
        // text.
        callback.onFileRead(success, fileUri, success ? content : errorMessage );
    }
}
