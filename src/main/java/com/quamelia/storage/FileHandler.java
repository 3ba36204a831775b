package com.quamelia.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedInput;

public class FileHandler {

  private final Context context;

  public FileHandler(Context context) {
    this.context = context;
  }

  public File getFile(String fileName) {
    return new File(context.getFilesDir(), fileName);
  }

  public void saveFile(TypedInput body, String fileName) {
    try (InputStream in = body.in(); OutputStream out = new FileOutputStream(getFile(fileName))) {
      byte[] buffer = new byte[4096];
      for (int n; (n = in.read(buffer)) > 0; ) {
        out.write(buffer, 0, n);
      }
    } catch (Exception e) {
      Log.e("FileHandler", fileName, e);
    }
  }
}
