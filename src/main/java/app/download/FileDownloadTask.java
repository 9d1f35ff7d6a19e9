/*
 * Downloads one URL into memory on a background thread while an inflated progress dialog shows a
 * percentage, then writes the bytes to a directory and reports the outcome. Callers run it with
 * execute(url, saveDir, fileName). onPreExecute builds the dialog, doInBackground reads 1 KB
 * chunks and publishes progress, and onPostExecute hands the bytes to onDownloadComplete. That
 * method waits one second, closes the dialog, saves the file through FileUtils and calls the
 * listener with 0 on success or -1 on any failure.
 */
package app.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldaza.pro.chezhu.R;
import com.eldaza.pro.chezhu.utils.DialogUtil;
import com.eldaza.pro.chezhu.utils.FileUtils;

import core.base.log.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<String, Integer, byte[]> {


private ResultListener listener;
private String saveDir;

private String fileName;

/**
 * Receives 0 when the file was written and -1 for an empty or failed download or a failed write.
 */
interface ResultListener {
    void onResult(int code);
}

/**
 * Static, so every task shares this one reference, and dismissing closes only the most recently
 * created dialog.
 */
private static AlertDialog progressDialog;



private ProgressBar progressBar;
private TextView messageText;
private Context context;

public FileDownloadTask(Context ctx, ResultListener listener) {
    this.context = ctx;
    this.listener = listener;
}

private void showProgressDialog(Context ctx) {
    View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_progressbar, null);
    // The context passed to the constructor must be an Activity, or this cast throws
    // ClassCastException.
    progressDialog = DialogUtil.createDialog((Activity) ctx, view);
    messageText = (TextView) view.findViewById(R.id.text_progress);
    progressBar = (ProgressBar) view.findViewById(R.id.pb);
}

private static void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
    }
}

@Override
protected void onPreExecute() {
    super.onPreExecute();
    showProgressDialog(context);
}

@Override
protected void onProgressUpdate(Integer... values) {
    super.onProgressUpdate(values);
    // values[0] is the percentage computed in doInBackground.
    progressBar.setProgress(values[0]);

}

@Override
protected byte[] doInBackground(String... args) {
    // Argument order is URL, save directory, file name; fewer than three arguments throws
    // ArrayIndexOutOfBoundsException.
    fileName = args[2];
    saveDir = args[1];
    ByteArrayOutputStream outPutStream = new ByteArrayOutputStream();
    // 下载函数
    HttpURLConnection con = null;
    int downLoadSize = 0;
    try {
        URL url = new URL(args[0]);
        con = (HttpURLConnection) url.openConnection();
        // Any other status skips reading, so an empty array is returned and onDownloadComplete
        // reports -1.
        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
            //被下载资源的总大小
            long fileLength = con.getContentLength();
            byte[] fileData = new byte[1024];
            int size = 0;
            while ((size = con.getInputStream().read(fileData)) != -1) {
                outPutStream.write(fileData, 0, size);
                outPutStream.flush();
                downLoadSize += size;
                // For example, 512 of 2048 bytes gives 512 / 2048.0 * 100 = 25.
                int progress = (int) (downLoadSize / (double) fileLength * 100);
                publishProgress(progress);

            }
            con.getInputStream().close();
            L.e("下载完成");
        }


    } catch (MalformedURLException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
        // Returning null here also leads to -1 in onDownloadComplete.
        return null;
    } finally {
        if (con != null) {
            con.disconnect();
        }
        try {
            outPutStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ByteArrayOutputStream keeps its buffer after close, so the collected bytes are still
    // returned.
    return outPutStream.toByteArray();

}

@Override
protected void onPostExecute(byte[] result) {
    super.onPostExecute(result);
    onDownloadComplete(result);
}

protected void onDownloadComplete(final byte[] data) {
    if (data != null && data.length > 0) {
        messageText.setText("下载完成");
        // Runs on the UI thread, so the "下载完成" text stays visible for 1000 ms before the dialog
        // closes and the file is written.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                FileUtils fileUtil = new FileUtils();

                try {
                    L.e("-----fileName=" + fileName);
                    File resultFile = fileUtil.writeToSDFromInput(saveDir, fileName, data);

                    L.e("dataSize=" + data.length);
                    L.e("resultFile=" + (resultFile == null ? null : resultFile.getAbsolutePath()));
                    // A null file from writeToSDFromInput counts as failure just like an
                    // IOException.
                    if(resultFile == null){
                        listener.onResult(-1);
                    }else {
                        listener.onResult(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onResult(-1);
                }

            }
        }, 1000);
    } else {
        dismissProgressDialog();
        listener.onResult(-1);
    }
}
}
