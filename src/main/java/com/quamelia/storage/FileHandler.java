/*
 * Maps file names to paths in the app's private files directory. It saves Retrofit response bodies
 * there, replacing any earlier copy with the same name.
 */
package com.quamelia.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import retrofit.mime.TypedInput;

public class FileHandler {

  private final Context context;

  public FileHandler(Context context) {
    this.context = context;
  }

  public File getFile(String fileName) {
    return new File(context.getFilesDir(), fileName);
  }

  /**
   * Errors are logged with the file name and not rethrown, so a caller cannot tell whether the
   * save succeeded.
   */
  public void saveFile(TypedInput body, String fileName) {
    try (InputStream in = body.in()) {
      Files.copy(in, getFile(fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
    } catch (Exception e) {
      Log.e("FileHandler", fileName, e);
    }
  }
}
